package com.adfly.sdk.interactive;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ads.InteractiveAdPresenter;

/**
 * Stand-in for the AdFly SDK's floating icon view: an icon with a close button over it, driven by
 * an InteractiveAdPresenter to which it forwards its visibility changes and destroy.
 */
public class InteractiveAdView extends FrameLayout {
    private final ImageView iconView;
    private final ImageView closeView;
    private final InteractiveAdPresenter presenter;
    private boolean destroyed;

    public InteractiveAdView(Context context) {
        super(context);
        iconView = new ImageView(context);
        closeView = new ImageView(context);
        closeView.setVisibility(GONE);
        addView(iconView);
        addView(closeView);
        presenter = new InteractiveAdPresenter(this);
    }

    public void loadAd(boolean showClose, String placementId) {
        presenter.loadAd(getContext(), showClose, placementId);
    }

    public void destroy() {
        destroyed = true;
        presenter.destroy();
    }

    public ImageView getIconView() {
        return iconView;
    }

    public View getCloseView() {
        return closeView;
    }

    /** True once the view is destroyed: no icon is shown any more. */
    public boolean e() {
        return destroyed;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (presenter != null) {
            presenter.onVisibilityChanged(visibility);
        }
    }
}
