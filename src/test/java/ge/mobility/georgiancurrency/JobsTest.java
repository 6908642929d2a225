/*
 * Robolectric tests, one per job of the app, each driving real activities through Launch against
 * the local RatesServer. A test first sets the language and favourite bank in the app's preference
 * file, then launches, then acts through clicks, menu items, swipes or recreation. It checks the
 * result through helpers that read text, drawable resource ids, background colours and freshly
 * built adapter rows. Launch.settle after each action lets background fetches and posted work
 * finish. drain after every test stops a fetch still running from failing inside the next one.
 */
package ge.mobility.georgiancurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import ge.mobility.georgiancurrency.activity.IntroActivity;
import ge.mobility.georgiancurrency.activity.MainActivity;
import ge.mobility.georgiancurrency.util.TypefaceSpan;
import rates.RatesServer;

/** One test for each job of the app, run from its launcher against the stand-in rates server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * MARKED is the text colour of the drawer row of the bank on show; ON and OFF are the
     * backgrounds of the picked and unpicked buy/sell buttons.
     */
    static final int MARKED = Color.parseColor("#33ccb8");
    static final int ON = Color.parseColor("#2FCEB8");
    static final int OFF = Color.parseColor("#333333");

    /**
     * JUnit runs this after every test, failed or passed.
     */
    @After
    public void finishFetches() throws InterruptedException {
        drain();
    }

    /** Waits for the fetches still running, so that none of a test ends in the next one. */
    static void drain() throws InterruptedException {
        // Polls every 20 ms with no time limit, and counts running tasks only, not queued ones.
        while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            Thread.sleep(20);
        }
    }

    /**
     * The same file the app writes its language and favourite to, as job9 reads back after clicks.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferenceFile", Context.MODE_PRIVATE);
    }

    /**
     * commit returns once the edit is written, so Launch.start sees these values; e.g. start("en",
     * "bog") opens on "Bank of Georgia" with English names.
     */
    static MainActivity start(String language, String favourite) throws Exception {
        prefs().edit().putString("currentLang", language).putString("favouriteBank", favourite).commit();
        return Launch.start();
    }

    /**
     * The cast throws if the id names a view that is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view, the root of the whole window.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Gives the resource id the image's drawable was loaded from, for comparison with R.drawable
     * constants.
     */
    static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Holds only for plain colour backgrounds; any other drawable fails the cast.
     */
    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * A null convertView makes the adapter build the row from its data, so rows not yet laid out
     * on screen, such as row 7, can be checked.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The click may start a fetch, so the looper and pool are run until quiet before the caller
     * checks anything.
     */
    static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        Launch.settle();
    }

    /** Runs the looper on through animations, letting the drawer move. */
    static void animate(Activity activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Twenty 50 ms steps move the looper clock on by 1 s; computeScroll after each lets the
        // drawer's scroller advance with it.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    /**
     * Drags along y 100 in ten equal moves over 100 ms, starting at x 300 for a leftward drag and
     * x 20 for a rightward one. For dx -250 the moves go 275, 250, … 50, with the lift at 50. A
     * rightward drag goes back a page, a leftward one forward.
     */
    static void swipe(View view, int dx) {
        long t = SystemClock.uptimeMillis();
        int x = dx < 0 ? 300 : 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * dx / 10, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, 100, 0));
        // A second of looper time lets the pager finish settling on its page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The view of the calculator's page: 0 buy, 1 sell. */
    static View calculatorPage(Activity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.Detailpager);
        // The page's fragment comes through the pager adapter's instantiateItem, unlike
        // Launch.list, which uses ViewPagerAdapter.getFragment.
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    /**
     * Types the amount, presses calculate and reads the result line.
     */
    static String calculate(View page, String amount) {
        ((EditText) page.findViewById(R.id.Calculator_edit)).setText(amount);
        page.findViewById(R.id.Calculator_calculate).performClick();
        return text(page, R.id.Calculator_Result);
    }

    static void assertVendorOpened(Activity activity, int logo) {
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // click started.
        activity.findViewById(logo).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://vendor.example", view.getDataString());
    }

    /**
     * Checks the latest dialog's text. The text must carry exactly one TypefaceSpan, so it is set
     * in the language's font. Back cannot dismiss the dialog. Its positive button closes it.
     * closes says whether the activity must then be finishing: true on the splash and a main
     * screen whose first load failed, false after a refresh or language change.
     */
    static void assertNoConnectionDialog(String message, boolean closes, Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spanned shown = (Spanned) shadowOf(dialog).getMessage();
        assertEquals(message, shown.toString());
        assertEquals(1, shown.getSpans(0, shown.length(), TypefaceSpan.class).length);
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click is posted, so the looper must run before the dialog's state changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(closes, activity.isFinishing());
    }

    @Test
    public void job1_splashOpensMainScreenAfterThreeSeconds() throws Exception {
        RatesServer.start(RatesServer.DATA);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ge.mobility.georgiancurrency");
        // Taken before setup, so the 3 s includes the splash's own start.
        long began = System.currentTimeMillis();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        View splash = ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Georgian Currency", ((TextView) ((ViewGroup) splash).getChildAt(0)).getText().toString());
        Launch.settle();
        // The rates are in, and the splash waits on without holding the main thread.
        assertNull(shadowOf(intro).getNextStartedActivity());
        Intent next = Launch.next(intro);
        // Wall time counts here because Launch.next sleeps for each step it moves the looper
        // clock.
        assertTrue(System.currentTimeMillis() - began >= 3000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void job2_noConnectionDialogOnEachScreen() throws Exception {
        String georgian = "ინტერნეტთან კავშირი არ არის. შეამოწმეთ კავშირი და სცადეთ თავიდან.";
        // With the server down every fetch fails; language ka makes the text Georgian.
        RatesServer.stop();
        try {
            prefs().edit().putString("currentLang", "ka").commit();
            // Built without the launch intent; both screens close when their first load fails.
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            Launch.settle();
            assertNoConnectionDialog(georgian, true, intro);
            MainActivity down = Robolectric.buildActivity(MainActivity.class).setup().get();
            Launch.settle();
            assertNoConnectionDialog(georgian, true, down);
        } finally {
            RatesServer.start(RatesServer.DATA);
        }
        MainActivity main = start("en", "bog");
        RatesServer.stop();
        try {
            // A failed refresh shows the dialog but leaves the loaded screen open.
            click(main, R.id.action_refresh);
            assertNoConnectionDialog("No internet connection. Please check your connection and try again.", false, main);
            RatesServer.start(RatesServer.DATA);
            click(main, R.id.action_refresh);
            click(main, R.id.action_settings);
            RatesServer.stop();
            // Picking Russian fetches again, and its failure is told in Russian.
            click(main, R.id.ru_layout);
            assertNoConnectionDialog("Нет подключения к интернету. Проверьте подключение и попробуйте снова.", false, main);
        } finally {
            RatesServer.start(RatesServer.DATA);
        }

        // Screens left before their fetches fail show no dialog and do not crash.
        PausedExecutorService fetches = new PausedExecutorService();
        // Queued AsyncTask work now waits until runAll, so the test picks when each fetch runs.
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // Two rounds of run then idle, so work queued by the first round's results also runs.
        for (int i = 0; i < 2; i++) {
            fetches.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(left.get()).clickMenuItem(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        left.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // These two screens end with their fetches still queued.
        Robolectric.buildActivity(IntroActivity.class).setup().get().finish();
        Robolectric.buildActivity(MainActivity.class).setup().get().finish();
        left.pause().stop().destroy();
        // Clears earlier dialogs so that only one opened by the late failures could show up below.
        ShadowAlertDialog.reset();
        RatesServer.stop();
        try {
            // The queued fetches now fail after their screens are gone; none may show a dialog.
            fetches.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            RatesServer.start(RatesServer.DATA);
        }
    }

    @Test
    public void job3_mainScreenShowsBanksAndFavouriteRates() throws Exception {
        // With no preferences set, the app opens in English on the National Bank of Georgia, as
        // the checks show.
        MainActivity main = Launch.start();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        assertEquals(6, drawer.getCount());
        TextView nbg = (TextView) row(drawer, 0);
        assertEquals("National Bank of Georgia", nbg.getText().toString());
        assertEquals(MARKED, nbg.getCurrentTextColor());
        assertEquals("Bank of Georgia", text(row(drawer, 1), R.id.bank_name));
        assertFalse(MARKED == ((TextView) row(drawer, 1)).getCurrentTextColor());
        // Passing the marked NBG row as convertView checks that a reused row loses the mark.
        assertFalse(MARKED == ((TextView) drawer.getAdapter().getView(1, nbg, drawer)).getCurrentTextColor());

        assertEquals("National Bank of Georgia", text(main, R.id.Currency_name));
        ListView rates = Launch.list(main, 0);
        assertEquals(12, rates.getCount());
        View usd = row(rates, 0);
        assertEquals("US Dollar", text(usd, R.id.Currency_review));
        assertEquals("2.7015", text(usd, R.id.CurrencyRate_Buy));
        assertEquals(R.drawable.usd, image(usd, R.id.Currency_flag));
        assertEquals(Color.WHITE, background(usd.findViewById(R.id.layout_row)));
        View amd = row(rates, 7);
        assertEquals("Armenian Dram", text(amd, R.id.Currency_review));
        // The rate keeps four decimals even when small.
        assertEquals("0.0070", text(amd, R.id.CurrencyRate_Buy));
        // Row 7's background differs from row 0's white.
        assertEquals(Color.parseColor("#F2F2F2"), background(amd.findViewById(R.id.layout_row)));

        // Turned while it shows, the screen comes back with its rates.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        Launch.settle();
        // recreate rebuilds the activity as a configuration change does.
        turned.recreate();
        Launch.settle();
        assertEquals("2.7015", text(row(Launch.list(turned.get(), 0), 0), R.id.CurrencyRate_Buy));
    }

    @Test
    public void job4_buyAndSellSwitchPagesButNbgIsLocked() throws Exception {
        MainActivity main = start("en", "bog");
        ViewPager pager = (ViewPager) main.findViewById(R.id.Detailpager);
        View buy = main.findViewById(R.id.Button_buy);
        View sell = main.findViewById(R.id.Button_sell);
        // For Bank of Georgia the buy/sell buttons show; for NBG they are gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Buy_Sell).getVisibility());
        click(main, R.id.Button_sell);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(ON, background(sell));
        assertEquals(OFF, background(buy));
        // The sell page's first rate, 2.7150, differs from the buy page's 2.6850 for the same
        // bank.
        assertEquals("2.7150", text(row(Launch.list(main, 1), 0), R.id.CurrencyRate_Buy));
        // A rightward drag goes back to buy, and the button colours follow the swipe.
        swipe(pager, 250);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(ON, background(buy));
        assertEquals(OFF, background(sell));
        swipe(pager, -250);
        assertEquals(1, pager.getCurrentItem());

        MainActivity nbg = start("en", "nbg");
        ViewPager locked = (ViewPager) nbg.findViewById(R.id.Detailpager);
        assertEquals(View.GONE, nbg.findViewById(R.id.Buy_Sell).getVisibility());
        // A leftward drag leaves the NBG pager on page 0.
        swipe(locked, -250);
        assertEquals(0, locked.getCurrentItem());
    }

    @Test
    public void job5_pagesKeptScrolledInStep() throws Exception {
        MainActivity main = start("en", "bog");
        ListView buy = Launch.list(main, 0);
        // Scrolls the buy list; the sell list must open at the same first position.
        buy.setSelection(6);
        Launch.settle();
        click(main, R.id.Button_sell);
        assertEquals(6, Launch.list(main, 1).getFirstVisiblePosition());
    }

    @Test
    public void job6_refreshSpinsHidesPagesAndReloads() throws Exception {
        MainActivity main = start("en", "bog");
        ViewPager pager = (ViewPager) main.findViewById(R.id.Detailpager);
        PagerAdapter before = pager.getAdapter();
        // performClick without settle, so the state while loading can be seen.
        main.findViewById(R.id.action_refresh).performClick();
        assertTrue(main.findViewById(R.id.action_refresh).getAnimation() != null);
        // While loading the pages are hidden and settings is off.
        assertEquals(View.INVISIBLE, pager.getVisibility());
        assertFalse(main.findViewById(R.id.action_settings).isEnabled());
        Launch.settle();
        assertNull(main.findViewById(R.id.action_refresh).getAnimation());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertTrue(main.findViewById(R.id.action_settings).isEnabled());
        // A finished refresh builds a new pager adapter and keeps the favourite bank.
        assertNotSame(before, pager.getAdapter());
        assertEquals("Bank of Georgia", text(main, R.id.Currency_name));
        assertEquals("2.6850", text(row(Launch.list(main, 0), 0), R.id.CurrencyRate_Buy));
    }

    @Test
    public void job7_drawerOpensAndPicksABank() throws Exception {
        MainActivity main = Launch.start();
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The home item opens the drawer, and a second press closes it.
        shadowOf(main).clickMenuItem(android.R.id.home);
        animate(main);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.LEFT));
        shadowOf(main).clickMenuItem(android.R.id.home);
        animate(main);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.LEFT));

        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Position 1 is Bank of Georgia; its rates replace NBG's and its row takes the mark.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        Launch.settle();
        assertEquals("Bank of Georgia", text(main, R.id.Currency_name));
        assertEquals("2.6850", text(row(Launch.list(main, 0), 0), R.id.CurrencyRate_Buy));
        assertEquals(MARKED, ((TextView) row(drawer, 1)).getCurrentTextColor());
        assertFalse(MARKED == ((TextView) row(drawer, 0)).getCurrentTextColor());

        // Back returns to the bank shown before the pick.
        main.onBackPressed();
        Launch.settle();
        assertEquals("National Bank of Georgia", text(main, R.id.Currency_name));
        assertEquals("2.7015", text(row(Launch.list(main, 0), 0), R.id.CurrencyRate_Buy));
    }

    @Test
    public void job8_calculatorConvertsBothWays() throws Exception {
        MainActivity main = start("en", "bog");
        ListView buyList = Launch.list(main, 0);
        // Row 0 of the buy list is the US dollar; clicking it opens the calculator on that bank.
        buyList.performItemClick(buyList.getChildAt(0), 0, 0);
        Launch.settle();
        assertEquals("Bank of Georgia", text(main, R.id.Detail_BankNAme));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.Detailpager)).getCurrentItem());
        View buy = calculatorPage(main, 0);
        assertEquals("2.6850", text(buy, R.id.Calculator_Rate));
        assertEquals("USD", text(buy, R.id.Convert_Foreign));
        assertEquals("GEL", text(buy, R.id.Convert_Native));
        assertEquals(R.drawable.usd, image(buy, R.id.Calc_ForeignFlag));
        assertEquals(R.drawable.gel, image(buy, R.id.Calc_NativeFlag));
        // Buy page: 100 × 2.6850 = 268.5, shown without trailing zeros.
        assertEquals("268.5", calculate(buy, "100"));
        // An empty amount or a lone dot gives an empty result.
        assertEquals("", calculate(buy, ""));
        assertEquals("", calculate(buy, "."));

        EditText amount = (EditText) buy.findViewById(R.id.Calculator_edit);
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(amount, 0);
        // Enter in the amount field hides the keyboard.
        amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        main.onBackPressed();
        Launch.settle();
        click(main, R.id.Button_sell);
        ListView sellList = Launch.list(main, 1);
        sellList.performItemClick(sellList.getChildAt(0), 0, 0);
        Launch.settle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.Detailpager)).getCurrentItem());
        assertEquals(ON, background(main.findViewById(R.id.Detail_selling)));
        View sell = calculatorPage(main, 1);
        assertEquals("2.7150", text(sell, R.id.Calculator_Rate));
        // The sell page runs the other way, GEL to USD.
        assertEquals("GEL", text(sell, R.id.Convert_Foreign));
        assertEquals("USD", text(sell, R.id.Convert_Native));
        // 100 ÷ 2.7150 = 36.83241…, shown to four places as 36.8324.
        assertEquals("36.8324", calculate(sell, "100"));
        assertEquals("", calculate(sell, "."));
        ViewPager pages = (ViewPager) main.findViewById(R.id.Detailpager);
        // The buying tab returns the calculator to page 0.
        click(main, R.id.Detail_buying);
        assertEquals(0, pages.getCurrentItem());
        PagerAdapter before = pages.getAdapter();
        // A refresh on the calculator builds a new adapter but keeps the same rate.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        Launch.settle();
        assertNotSame(before, pages.getAdapter());
        assertEquals("2.6850", text(calculatorPage(main, 0), R.id.Calculator_Rate));

        // Turned while it shows, the calculator comes back with each page in its direction.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        Launch.settle();
        ListView list = Launch.list(turned.get(), 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Launch.settle();
        // After recreation page 0 still multiplies by the buy rate.
        turned.recreate();
        Launch.settle();
        assertEquals("268.5", calculate(calculatorPage(turned.get(), 0), "100"));

        MainActivity nbg = start("en", "nbg");
        ListView nbgList = Launch.list(nbg, 0);
        nbgList.performItemClick(nbgList.getChildAt(0), 0, 0);
        Launch.settle();
        // For NBG the calculator hides the converter.
        assertEquals(View.GONE, nbg.findViewById(R.id.Detail_converter).getVisibility());
    }

    @Test
    public void job9_settingsSwitchLanguageAndFavourite() throws Exception {
        MainActivity main = Launch.start();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Launch.settle();
        // English is ticked; row 0's star marks NBG as the favourite, and row 5 has the Konstanta
        // logo.
        assertEquals(R.drawable.check, image(main.getWindow().getDecorView(), R.id.en_arrow));
        assertEquals(R.drawable.check_disabled, image(main.getWindow().getDecorView(), R.id.ka_arrow));
        assertEquals("Language", text(main, R.id.main_language_text));
        ListView banks = (ListView) main.findViewById(R.id.banks_list);
        assertEquals("National Bank of Georgia", text(row(banks, 0), R.id.Currency_name));
        assertEquals(R.drawable.nbg, image(row(banks, 0), R.id.bank_logo));
        assertEquals(R.drawable.konstanta, image(row(banks, 5), R.id.bank_logo));
        assertEquals(R.drawable.star, image(row(banks, 0), R.id.star));
        assertEquals(R.drawable.star_off, image(row(banks, 1), R.id.star));

        // Picking Georgian saves "ka" and relabels settings, the bank list and the drawer straight
        // away.
        click(main, R.id.ka_layout);
        assertEquals("ka", prefs().getString("currentLang", null));
        assertEquals("ენა", text(main, R.id.main_language_text));
        assertEquals("ინგლისური", text(main, R.id.en_language));
        assertEquals(R.drawable.check, image(main.getWindow().getDecorView(), R.id.ka_arrow));
        assertEquals(R.drawable.check_disabled, image(main.getWindow().getDecorView(), R.id.en_arrow));
        assertEquals("საქართველოს ეროვნული ბანკი", text(row(banks, 0), R.id.Currency_name));
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        assertEquals("საქართველოს ბანკი", text(row(drawer, 1), R.id.bank_name));

        // Clicking a bank row makes it the favourite and moves the star.
        row(banks, 1).findViewById(R.id.options_list_view_items).performClick();
        Launch.settle();
        assertEquals("bog", prefs().getString("favouriteBank", null));
        assertEquals(R.drawable.star, image(row(banks, 1), R.id.star));
        assertEquals(R.drawable.star_off, image(row(banks, 0), R.id.star));
    }

    @Test
    public void job10_logoOpensVendorPage() throws Exception {
        // Each of the three screens has a logo that opens the vendor page.
        MainActivity main = Launch.start();
        assertVendorOpened(main, R.id.Currency_mobilityLogo);
        ListView rates = Launch.list(main, 0);
        rates.performItemClick(rates.getChildAt(0), 0, 0);
        Launch.settle();
        assertVendorOpened(main, R.id.Detail_mobilityLogo);
        main.onBackPressed();
        Launch.settle();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Launch.settle();
        assertVendorOpened(main, R.id.imageView3);
    }
}
