/*
 * Runs the app's start-up inside a JUnit test so Robolectric can provide the Android runtime, with
 * a plain main method as the entry point. main runs the inner Run class through JUnitCore, prints
 * each failure trace and turns the outcome into the exit status. Run starts the local HTTP server
 * before any test and points the retrofit base URL at it through a system property. start then
 * polls shared preferences and the server's received requests until the start-up traffic has
 * arrived or 10 seconds pass, prints what the app stored and sent, builds the activity and hands
 * control to the console until standard input ends.
 */
package launch;

import android.app.Activity;
import android.app.Application;

import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.AdManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import coop.number.games.puzzle.merge.GameActivity;
import statserver.StatServer;

/**
 * The README's start command: brings up the stat/config server stand-in, lets Android (Robolectric)
 * create the Application from the manifest, prints what the start did, then starts GameActivity and
 * hands over to the Unity console (UnityConsole) on standard input.
 */
public class Launch {

    public static void main(String[] args) {
        // Set before the run starts, so Robolectric loads the Android classes without its
        // pre-instrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        // Exit status is 0 only when every test passed, otherwise 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        static StatServer server;

        @BeforeClass
        public static void startServer() throws Exception {
            // The URL is read back from the server rather than built from a fixed port.
            server = new StatServer(0, StatServer.DEFAULT_DATA);
            // Set in @BeforeClass, so the property is already in place when the Application is
            // created for start().
            System.setProperty(BaseRetrofit.URL_PROPERTY, server.url());
            System.out.println("stat/config server stand-in at " + server.url());
        }

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application started: " + app.getClass().getName());
            SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
            // Waits until the shot_level_config preference is stored, the intermediary request has
            // reached the server and at least four stat collect requests have arrived, or 10
            // seconds pass; timing out does not fail the test, it only prints whatever is there.
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end && (prefs.getString("shot_level_config", "").isEmpty()
                    || server.receivedAt("api/intermediary/get").isEmpty()
                    || server.receivedAt("rest/v1/stat/collect").size() < 4)) {
                Thread.sleep(50);
            }
            // A short extra pause lets writes that follow the last awaited request land before the
            // values are printed.
            Thread.sleep(300);
            System.out.println("advertising id (shot_gaid): " + prefs.getString("shot_gaid", ""));
            System.out.println("uuid: " + prefs.getUUID());
            System.out.println("net time: " + prefs.getLong(SharedPreferencesDataManager.KEY_NET_TIMESTAMP, -1));
            System.out.println("mobile: " + StatisticsManager.getInstance().getMobileJson());
            System.out.println("ad platform: " + (AdManager.isSelectMax() ? "AppLovin MAX" : "TopOn"));
            System.out.println("share link: " + ShotConfigManager.getInstance().getShareLink()
                    + ", bonus shown: " + ShotConfigManager.getInstance().isBonusShow()
                    + ", ad_upload_switch: " + ShotConfigManager.getInstance().getKeyConfiguredValue("ad_upload_switch"));
            System.out.println("ad entrance reward_spin open: " + AdConfigManager.getInstance().isConfigOpen("reward_spin"));
            // Lists every request the server recorded, with its body when it had one.
            for (StatServer.Received r : server.received) {
                System.out.println("server got " + r.path + (r.body == null ? "" : " " + r.body));
            }
            // Unity's activity comes up (SuperSdk.onCreate: billing after 1 s, ad SDKs after 2.5 s),
            // then the Unity stand-in console drives SuperSdk from standard input.
            Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            System.out.println("activity resumed: " + activity.getClass().getSimpleName());
            // 26 steps of 100 ms move the looper's clock 2.6 s, past the delays mentioned above,
            // before any input is read.
            UnityConsole.settle(26);
            new UnityConsole(activity).run();
            // Reached only after standard input ends.
            server.stop();
        }
    }
}
