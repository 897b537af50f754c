/*
 * Finds which installed browser can serve Custom Tabs on this device.
 */
package app.offline;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

public class CustomTabsUtils {
    /**
     * The package of the default browser that provides Custom Tabs, else of any that does; null
     * when none does.
     */
    public static String findPackageName(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
