// Stand-in for AnyThink's native ad of a custom network (plain): the texts the network fills in,
// prepare() binding the app's ad view, and the impression and click it reports to the host.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.core.api.BaseAd;

public abstract class CustomNativeAd extends BaseAd {
    public interface EventListener {
        void onAdImpressed();

        void onAdClicked();
    }

    private String title;
    private String descriptionText;
    private String callToActionText;
    private EventListener eventListener;

    public abstract void prepare(View view);

    public abstract void destroy();

    public void setNativeEventListener(EventListener listener) {
        eventListener = listener;
    }

    public String getTitle() { return title; }
    public String getDescriptionText() { return descriptionText; }
    public String getCallToActionText() { return callToActionText; }

    protected void setTitle(String title) { this.title = title; }
    protected void setDescriptionText(String text) { descriptionText = text; }
    protected void setCallToActionText(String text) { callToActionText = text; }

    protected void notifyAdImpression() {
        if (eventListener != null) eventListener.onAdImpressed();
    }

    protected void notifyAdClicked() {
        if (eventListener != null) eventListener.onAdClicked();
    }
}
