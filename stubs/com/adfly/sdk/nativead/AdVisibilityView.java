package com.adfly.sdk.nativead;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdFly SDK's visibility-tracking ad view: once tracking has started it calls
 * onVisible when the view is shown in a window and onInvisible(share, ms shown) when it stops
 * being shown.
 */
public class AdVisibilityView extends FrameLayout {
    private boolean tracking;
    private boolean visible;
    private long visibleSince;

    public AdVisibilityView(Context context) {
        super(context);
    }

    public void startTracking() {
        tracking = true;
        update();
    }

    public void resetTracking() {
        tracking = false;
        visible = false;
    }

    public void onVisible() {
    }

    public void onInvisible(float visiblePercentage, long visibleMilliseconds) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        update();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        update();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        update();
    }

    private void update() {
        boolean shown = tracking && isAttachedToWindow() && isShown();
        if (shown && !visible) {
            visible = true;
            visibleSince = SystemClock.uptimeMillis();
            onVisible();
        } else if (!shown && visible) {
            visible = false;
            onInvisible(0f, SystemClock.uptimeMillis() - visibleSince);
        }
    }
}
