/*
 * Caches the user id in a static field backed by Prefs under the key uid. While the cache is
 * empty, each getUid call reads Prefs again; saveUid updates both.
 */
package app.lorveno;

import android.content.Context;
import android.text.TextUtils;

import app.offline.Prefs;

public class UserIdStore {


    public static String cachedUid = "";

    public static String getUid(Context context) {
        if (TextUtils.isEmpty(cachedUid)) {
            cachedUid = Prefs.getString(context, "uid", "");
        }
        return cachedUid;
    }


    synchronized public static void saveUid(Context context, String uid) {
        cachedUid = uid;
        Prefs.putString(context, "uid", uid);
    }

}
