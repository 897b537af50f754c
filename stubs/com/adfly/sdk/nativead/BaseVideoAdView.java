package com.adfly.sdk.nativead;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdFly SDK's full-screen ad view base: it counts the time the ad is on screen.
 * onPlayStarted when it is attached to a window, onPlayProgress(visible share, ms shown) every
 * second while attached, onPlayStopped when it is detached.
 */
public class BaseVideoAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startedAt = -1;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onPlayProgress(visibleRate(), SystemClock.uptimeMillis() - startedAt);
            handler.postDelayed(this, 1000);
        }
    };

    public BaseVideoAdView(Context context) {
        super(context);
    }

    public void onPlayStarted() {
    }

    public void onPlayProgress(float rate, long playTime) {
    }

    public void onPlayStopped(float rate, long playTime) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startedAt = SystemClock.uptimeMillis();
        onPlayStarted();
        handler.post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        if (startedAt >= 0) {
            long shown = SystemClock.uptimeMillis() - startedAt;
            startedAt = -1;
            onPlayStopped(visibleRate(), shown);
        }
        super.onDetachedFromWindow();
    }

    private float visibleRate() {
        Rect rect = new Rect();
        long area = (long) getWidth() * getHeight();
        if (area == 0 || !getGlobalVisibleRect(rect)) {
            return 0f;
        }
        return (float) rect.width() * rect.height() / area;
    }
}
