/*
 * Tests the app's small helpers, the error messages that GeoCurrencyService raises, the preference
 * defaults that activities and fragments write, and how the buy and sell lists scroll together.
 * Each test runs under Robolectric against a RatesServer loaded from its data file. A test that
 * stops that server restarts it in a finally block, so later tests can still reach it. One test
 * swaps the shared service's private retriever field by reflection and puts the original back.
 */
package ge.mobility.georgiancurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import ge.mobility.georgiancurrency.activity.BaseActivity;
import ge.mobility.georgiancurrency.activity.IntroActivity;
import ge.mobility.georgiancurrency.activity.MainActivity;
import ge.mobility.georgiancurrency.entity.Currency;
import ge.mobility.georgiancurrency.exception.DataException;
import ge.mobility.georgiancurrency.fragment.BaseFragment;
import ge.mobility.georgiancurrency.fragment.DetailedViewPager;
import ge.mobility.georgiancurrency.service.GeoCurrencyService;
import ge.mobility.georgiancurrency.util.HttpRetriever;
import ge.mobility.georgiancurrency.util.TextUtil;
import ge.mobility.georgiancurrency.util.Utils;
import rates.RatesServer;

/** The helpers of job 11, and the rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * This singleton is shared by every test in the run, so any change made to it here has to be
     * undone.
     */
    private final GeoCurrencyService service = GeoCurrencyService.getInstance();

    @After
    public void finishFetches() throws InterruptedException {
        // Runs after every test so that fetches the test started finish before the next test
        // begins.
        JobsTest.drain();
    }

    /**
     * Returns the message of the DataException the call throws. If the call returns normally, it
     * throws an AssertionError, so a missing error fails the test instead of passing as an empty
     * message.
     */
    static String message(Call call) {
        try {
            call.run();
        } catch (DataException e) {
            return e.getMessage();
        }
        throw new AssertionError("no DataException");
    }

    /**
     * Lambdas passed to message need this interface because Runnable cannot throw the checked
     * DataException.
     */
    interface Call {
        void run() throws DataException;
    }

    @Test
    public void job11_helpers() {
        // "(12) 34-5" gives "12345", and a string with no digits gives null rather than an empty
        // string.
        assertEquals("12345", Utils.clearPhoneNumber("(12) 34-5"));
        assertNull(Utils.clearPhoneNumber(" "));
        assertTrue(Utils.isBlank(null));
        assertTrue(Utils.isBlank(" \t"));
        // The word "Null" counts as blank, as do null and whitespace-only text.
        assertTrue(Utils.isBlank("Null"));
        assertEquals(false, Utils.isBlank("a"));
        Utils.closeStreamQuietly(null);
        // This stream's close throws IOException, so the test fails unless closeStreamQuietly
        // swallows it.
        Utils.closeStreamQuietly(new InputStream() {
            public int read() {
                return -1;
            }

            public void close() throws IOException {
                throw new IOException();
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(Utils.getFont(app, "ka"));
        assertNotNull(Utils.getBoldFont(app, "en"));
        assertNotNull(Utils.getAppFont(app, "ru"));
        // "fr" gets no font, while the three languages above each get one.
        assertNull(Utils.getAppFont(app, "fr"));
        assertEquals("Georgian Currency", Utils.getString(app, R.string.app_name));

        assertNull(TextUtil.checkString("  "));
        assertEquals(" a ", TextUtil.checkString(" a "));

        // 1.23456 rounded to 4 places is 1.2346, and 2.5 rounded to 0 places is 3.0, so halves
        // round up. A negative place count must throw IllegalArgumentException.
        assertEquals(1.2346, DetailedViewPager.round(1.23456, 4), 0);
        assertEquals(3.0, DetailedViewPager.round(2.5, 0), 0);
        try {
            DetailedViewPager.round(1, -1);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        Currency usd = new Currency();
        usd.setBuy(2.4);
        usd.setSell(2.5);
        // With buy 2.4 and sell 2.5, direction 0 gives 100 / 2.5 = 40 and direction 1 gives 100 ×
        // 2.4 = 240.
        assertEquals(40, service.calculate(usd, 100, 0), 1e-9);
        assertEquals(240, service.calculate(usd, 100, 1), 1e-9);

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).get();
        String georgian = activity.wrapInHtml("<p>x</p>", "ka");
        // Georgian gets the bpg_arial font, and the body markup is kept verbatim. Russian and a
        // null language both fall back to helvetica_roman.
        assertTrue(georgian.contains("fonts/bpg_arial_2009.ttf") && georgian.contains("<body><p>x</p></body>"));
        assertTrue(activity.wrapInHtml("", "ru").contains("fonts/helvetica_roman.otf"));
        assertTrue(activity.wrapInHtml("", null).contains("fonts/helvetica_roman.otf"));
    }

    @Test
    public void serviceErrorsCarryTheirReason() throws Exception {
        RatesServer.start(RatesServer.DATA);
        // The server echoes the b parameter it received, so "XYZ" in the message shows the service
        // upper-cases the bank code it sends.
        assertEquals("Unknown bank XYZ", message(() -> service.getBankCurrency("xyz", "en")));
        assertEquals("Unknown language fr", message(() -> service.getBanks("fr")));
        // With no server listening, both calls report the failed connection as "No internet
        // connection". The finally restarts the server even if an assertion fails.
        RatesServer.stop();
        try {
            assertEquals("No internet connection", message(() -> service.getBanks("en")));
            assertEquals("No internet connection", message(() -> service.getBankCurrency("nbg", "en")));
        } finally {
            RatesServer.start(RatesServer.DATA);
        }
    }

    @Test
    public void serviceLowerCasesCodesAndLeavesBlankFieldsUnset() throws Exception {
        // This swaps in a retriever that returns one fixed reply. The finally restores the real
        // one so other tests use HTTP again.
        Field retriever = GeoCurrencyService.class.getDeclaredField("retriever");
        retriever.setAccessible(true);
        Object real = retriever.get(service);
        retriever.set(service, new HttpRetriever() {
            public String retrieve(String url) {
                // The reply has a whitespace name, an upper-case code and an empty buy value.
                return "{\"errorCode\":0,\"message\":\"\",\"data\":[{\"name\":\" \",\"code\":\"USD\",\"buy\":\"\",\"sell\":\"2.5\"}]}";
            }
        });
        try {
            List<Currency> list = service.getBankCurrency("bog", "en").getData();
            // The service lower-cases the code, leaves the blank name null and leaves the empty
            // buy at 0.
            assertEquals("usd", list.get(0).getCode());
            assertNull(list.get(0).getName());
            assertEquals(0, list.get(0).getBuy(), 0);
            assertEquals(2.5, list.get(0).getSell(), 0);
        } finally {
            retriever.set(service, real);
        }
        assertEquals(R.drawable.usd, GeoCurrencyService.getFlagByCode("usd"));
        // "rur" maps to the rub flag, and an unknown or null code gives 0.
        assertEquals(R.drawable.rub, GeoCurrencyService.getFlagByCode("rur"));
        assertEquals(0, GeoCurrencyService.getFlagByCode("xyz"));
        assertEquals(0, GeoCurrencyService.getFlagByCode(null));
    }

    @Test
    public void setupPreferencesDefaultsAndLowerCasesTheFavourite() throws Exception {
        SharedPreferences prefs = JobsTest.prefs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Launch.settle();
        assertEquals("en", prefs.getString("currentLang", null));
        assertEquals("nbg", prefs.getString("favouriteBank", null));
        // The next create of MainActivity rewrites an upper-case favourite bank in lower case.
        prefs.edit().putString("favouriteBank", "BOG").commit();
        Robolectric.buildActivity(MainActivity.class).create();
        Launch.settle();
        assertEquals("bog", prefs.getString("favouriteBank", null));

        // With the preferences cleared, adding a BaseFragment alone writes the same defaults and
        // lowering, so fragments apply them as well as MainActivity.
        prefs.edit().clear().commit();
        main.getSupportFragmentManager().beginTransaction().add(new BaseFragment(), "a").commit();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("en", prefs.getString("currentLang", null));
        assertEquals("nbg", prefs.getString("favouriteBank", null));
        prefs.edit().putString("favouriteBank", "TBC").commit();
        main.getSupportFragmentManager().beginTransaction().add(new BaseFragment(), "b").commit();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("tbc", prefs.getString("favouriteBank", null));

        // Even with the server down, IntroActivity still writes the default language and
        // lower-cases "BC", so the failed fetch does not stop either step.
        prefs.edit().clear().putString("favouriteBank", "BC").commit();
        RatesServer.stop();
        try {
            Robolectric.buildActivity(IntroActivity.class).setup();
            Launch.settle();
        } finally {
            RatesServer.start(RatesServer.DATA);
        }
        assertEquals("en", prefs.getString("currentLang", null));
        assertEquals("bc", prefs.getString("favouriteBank", null));
    }

    @Test
    public void pagerScrollLeavesAGapOfOneRow() throws Exception {
        MainActivity main = JobsTest.start("en", "bog");
        ListView buy = Launch.list(main, 0);
        ListView sell = Launch.list(main, 1);
        // Moving the buy list to row 1 leaves the sell list at row 0. After the sell button is
        // clicked, moving the sell list to row 4 brings the buy list to row 4.
        buy.setSelection(1);
        Launch.settle();
        assertEquals(0, sell.getFirstVisiblePosition());
        JobsTest.click(main, R.id.Button_sell);
        sell.setSelection(4);
        Launch.settle();
        assertEquals(4, buy.getFirstVisiblePosition());
    }
}
