/*
 * Caches a user agent string in a static field and persists it to a file in the app's files
 * directory. loadUserAgent returns the cached value, filling it from the file when empty. Its
 * first call also starts a background thread that fetches the system default agent, stores it in
 * the field and writes it to the file. So an early call returns the value saved by an earlier run,
 * or null if none was saved, and later calls see the fresh agent.
 */
package app.offline;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.File;
import java.io.IOException;

public class UserAgentUtils {
    /**
     * Volatile because the background thread writes it while other threads read it.
     */
    public static volatile String userAgent;
    public static boolean initStarted = false;

    public static String getUserAgent() {
        return userAgent;
    }

    public static String getSystemUserAgent(Context context) {
        return fetchDefaultUserAgent(context);
    }

    public static String setUserAgent(String ua) {
        userAgent = ua;
        return userAgent;
    }

    public static boolean saveUserAgent(Context context, String ua) {
        return writeUserAgentFile(context, ua);
    }

    /**
     * Synchronized so the check-and-set of initStarted starts at most one fetch thread per
     * process.
     */
    public static synchronized String loadUserAgent(final Context context) {
        long begin = System.currentTimeMillis();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = readUserAgentFile(context);
        }
        if (!initStarted) {
            initStarted = true;
            new Thread() {
                @Override
                public void run() {
                    setUserAgent(getSystemUserAgent(context));
                    saveUserAgent(context, getUserAgent());
                    getUserAgent();
                }
            }.start();
        }
        long end = System.currentTimeMillis();
        return userAgent;
    }

    public static boolean writeUserAgentFile(Context context, String ua) {
        // A false result from createNewFile returns false. An IOException from it is only printed,
        // and the write is still attempted.
        File file = new File(context.getFilesDir(), "adfly.useragent");
        if (!file.exists()) {
            try {
                boolean createResult = file.createNewFile();
                if (!createResult) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileUtils.writeString(file, ua, "utf-8");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readUserAgentFile(Context context) {
        File file = new File(context.getFilesDir(), "adfly.useragent");
        String ua = null;
        if (file.exists()) {
            try {
                // Stays null when the file is missing or the read throws.
                ua = FileUtils.readFileToString(file, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ua;
    }

    public static String fetchDefaultUserAgent(Context context) {
        String ua = null;
        try {
            // Falls back to the http.agent system property when WebSettings throws.
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            ua = System.getProperty("http.agent");
        }
        return ua;
    }

}
