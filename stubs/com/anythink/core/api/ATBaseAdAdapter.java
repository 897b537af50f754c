// Stand-in for AnyThink's base of a custom network adapter (plain): what every format's adapter
// implements, and the host's load call that hands the adapter its load listener.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATBaseAdAdapter {
    protected ATCustomLoadListener mLoadListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic);

    /** The host's load: hands over the load listener, then loads. */
    public final void internalLoad(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras,
                                   ATCustomLoadListener loadListener) {
        mLoadListener = loadListener;
        loadCustomNetworkAd(context, serverExtras, localExtras);
    }
}
