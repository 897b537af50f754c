package com.adfly.sdk.core.videoad;

import android.content.Context;

import app.adloader.BaseAdError;
import app.adloader.LoadedAd;
import app.adloader.ShowCallback;

/**
 * Stand-in for the AdFly SDK's rewarded-video session: one video shows at a time (d()/c()); e()
 * makes this session the one RewardedVideoCacheActivity reports to, and report() hands the
 * player's events to the ad's ShowCallback: shown → onImpression, completed → onVideoEnd,
 * clicked → onClick, closed → onClose after the end or onDismiss before it, failed → onShowError.
 * Closing or failing ends the session.
 */
public class l_2 {
    public static final String EVENT_SHOWN = "shown";
    public static final String EVENT_COMPLETED = "completed";
    public static final String EVENT_CLICKED = "clicked";
    public static final String EVENT_CLOSED = "closed";
    public static final String EVENT_FAILED = "failed";

    public static volatile boolean showing;
    public static l_2 current;

    public final Context context;
    public final LoadedAd ad;
    public boolean completed;

    public l_2(Context context, LoadedAd ad) {
        this.context = context;
        this.ad = ad;
    }

    public static boolean d() {
        return showing;
    }

    public static void c(boolean value) {
        showing = value;
    }

    public void e() {
        current = this;
    }

    public void g() {
        if (current == this) {
            current = null;
        }
    }

    public static void report(String event) {
        l_2 session = current;
        if (session == null) {
            return;
        }
        ShowCallback callback = session.ad.getEventListener();
        if (EVENT_CLOSED.equals(event) || EVENT_FAILED.equals(event)) {
            showing = false;
            session.ad.setShowing(false);
            session.g();
        }
        if (callback == null) {
            return;
        }
        switch (event) {
            case EVENT_SHOWN:
                callback.onImpression(session.ad);
                break;
            case EVENT_COMPLETED:
                session.completed = true;
                callback.onVideoEnd(session.ad);
                break;
            case EVENT_CLICKED:
                callback.onClick(session.ad);
                break;
            case EVENT_CLOSED:
                if (session.completed) {
                    callback.onClose(session.ad);
                } else {
                    callback.onDismiss(session.ad);
                }
                break;
            case EVENT_FAILED:
                callback.onShowError(session.ad, new BaseAdError(5005, "Video playback failed"));
                break;
        }
    }
}
