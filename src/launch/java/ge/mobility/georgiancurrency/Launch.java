package ge.mobility.georgiancurrency;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import ge.mobility.georgiancurrency.activity.MainActivity;
import ge.mobility.georgiancurrency.adapter.ViewPagerAdapter;
import rates.RatesServer;

/**
 * Starts the app in its host, Robolectric: brings up the stand-in rates server, runs the
 * manifest's launcher activity on to MainActivity, and prints what the main screen shows.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        Activity main = start();
        System.out.println(((TextView) main.findViewById(R.id.Currency_name)).getText());
        ListView list = list(main, 0);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            android.view.View row = rows.getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.Currency_review)).getText() + "\t"
                    + ((TextView) row.findViewById(R.id.CurrencyRate_Buy)).getText());
        }
    }

    /** Starts the stand-in, then the launcher activity, and returns the main screen it opens. */
    public static MainActivity start() throws Exception {
        RatesServer.start(RatesServer.DATA);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> splash = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity intro = Robolectric.buildActivity(splash, launch).setup().get();
        settle();
        Intent next = next(intro);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    /**
     * Runs the main looper, a frame at a time, until no background task is left and nothing is
     * due on it.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not settle in 30 s");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper on with the clock, as long as the activity waits, until it starts
     * another, and returns that one's intent.
     */
    public static Intent next(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("nothing was started in 30 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return next;
    }

    /** The currency list of the rates screen's page: 0 buy, 1 sell. */
    public static ListView list(Activity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.Detailpager);
        ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
        return (ListView) adapter.getFragment(page).getView().findViewById(R.id.BuyList);
    }
}
