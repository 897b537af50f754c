// Stand-in for AnyThink's banner custom network adapter base (plain): the host sets the event
// listener, loads, then puts getBannerView() on screen.
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomBannerAdapter extends ATBaseAdAdapter {
    protected CustomBannerEventListener mImpressionEventListener;

    public abstract View getBannerView();

    public abstract boolean isAdReady();

    public final void setAdEventListener(CustomBannerEventListener listener) {
        mImpressionEventListener = listener;
    }
}
