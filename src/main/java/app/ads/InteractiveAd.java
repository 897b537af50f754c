/*
 * Declares the calls a host view makes on its ad: a load by placement id with a close-button
 * choice, then visibility changes and destroy.
 */
package app.ads;

import android.content.Context;

/**
 * An interactive icon ad bound to a host view, which forwards its visibility changes and destroy.
 */
public interface InteractiveAd {
    void onVisibilityChanged(int visibility);

    void loadAd(Context context, boolean showCloseButton, String placementId);

    void destroy();
}
