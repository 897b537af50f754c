/*
 * Reports the bind state of a Custom Tabs service connection to whoever asked for it.
 */
package app.offline;

import androidx.browser.customtabs.CustomTabsClient;

public interface ConnectionListener {
    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();
}
