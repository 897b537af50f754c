// Stand-in for the Bigo Ads SDK entry point (plain): initialise answers on the main thread after the
// ad service's init time (0 unless set), to every listener waiting by then; the user's consent is
// kept per option.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {
    public interface InitListener {
        void onInitialized();
    }

    private static volatile boolean initialized;
    private static Context appContext;
    private static long initMillis;
    private static final List<InitListener> waiting = new ArrayList<>();
    private static final Map<ConsentOptions, Boolean> consents = new EnumMap<>(ConsentOptions.class);

    public static synchronized void initialize(Context context, AdConfig config, InitListener listener) {
        appContext = context.getApplicationContext();
        waiting.add(listener);
        if (waiting.size() > 1) return;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            List<InitListener> done;
            synchronized (BigoAdSdk.class) {
                initialized = true;
                done = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (InitListener l : done) {
                l.onInitialized();
            }
        }, initMillis);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getSDKVersion() {
        // This stub always returns this fixed text, whereas the Bigo Ads SDK returns its own
        // version string.
        return "stand-in";
    }

    public static void setUserConsent(Context context, ConsentOptions option, boolean consent) {
        consents.put(option, consent);
    }

    /** The ad service's side: how long an init takes to answer. */
    public static void setInitTime(long millis) {
        initMillis = millis;
    }

    /** The context of the initialised SDK, for the ad views. */
    public static Context context() {
        return appContext;
    }
}
