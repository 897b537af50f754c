/*
 * Adapts Custom Tabs connection callbacks to a ConnectionListener. A connected client is handed
 * on, and a disconnect is reported without the component name.
 */
package app.offline;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/**
 * Forwards the Custom Tabs service connection to a ConnectionListener.
 */
public class ServiceConnectionAdapter extends CustomTabsServiceConnection {
    /**
     * Both callbacks use it without a null check, so it must not be null.
     */
    public final ConnectionListener listener;

    public ServiceConnectionAdapter(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        listener.onServiceConnected(client);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        listener.onServiceDisconnected();
    }
}
