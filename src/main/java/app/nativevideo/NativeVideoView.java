/*
 * Shows a native ad's media in a container that fills this view: a video player for video content,
 * or an image view for the first asset of any other ad. The container's height comes from the
 * media aspect ratio, and onLayout updates it whenever the width changes. bindNativeAd clears the
 * container and fills it again. The video player is created only while the view is visible;
 * otherwise onVisible creates it later. Visibility callbacks pause and resume each video or image
 * child. Clicks go through a forwarding lambda to whichever listener is stored at that moment.
 */
package app.nativevideo;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.adfly.sdk.AdModel;
import com.adfly.sdk.nativead.AdImageView;
import com.adfly.sdk.nativead.AdVisibilityView;

import app.media.MediaContent;

/**
 * View that holds a native ad's media.
 *
 */
public class NativeVideoView extends AdVisibilityView {

    /**
     * Set by bindNativeAd and null before that; onVisible and updateHeight do nothing while it is
     * null, and addVideoView needs it to be set.
     */
    public SplashAdImpl nativeAd;

    public FrameLayout container;

    /**
     * Set by onVisible and onInvisible; bindNativeAd reads it to decide whether to create the
     * video player right away or leave that to onVisible.
     */
    public boolean visible = false;

    public OnClickListener clickListener;

    /**
     * Starts as the screen width, so updateHeight can size the container before the first layout;
     * onLayout then replaces it with the real width.
     */
    public int viewWidth;

    public NativeVideoView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        // Add a container to hold media content
        container = new FrameLayout(getContext());
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void dispatchClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Does not check for an existing player; onVisible calls it only after hasVideoChild returns
     * false, and bindNativeAd clears the container first.
     */
    public final void addVideoView() {
        MediaContent mediaContent = nativeAd.getMediaContent();
        if (!(mediaContent instanceof NativeMediaContent)) {
            return;
        }

        AdModel.VideoInfo videoInfo = ((NativeMediaContent) mediaContent).getVideoInfo();
        if (videoInfo == null) {
            // Not a video ad
            return;
        }

        SplashVideoView videoView = new SplashVideoView(getContext(), videoInfo);
        container.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Recalculates the container height when this view's width changes.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a width change matters here; for example, a change from 1080 to 720 stores 720 and
        // calls updateHeight with it.
        if (viewWidth != (right - left)) {
            viewWidth = right - left;
            updateHeight();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
        // The superclass always gets this lambda, and dispatchClick reads clickListener at click
        // time, so a null listener makes clicks do nothing.
        super.setOnClickListener(view -> dispatchClick(view));
    }

    @Override
    public void onInvisible(float visiblePercentage, long visibleMilliseconds) {
        super.onInvisible(visiblePercentage, visibleMilliseconds);
        // Pause the media while the view is not visible.
        visible = false;
        // Pauses each video and image child; children of any other type are left as they are.
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof SplashVideoView) {
                ((SplashVideoView) view).pauseVideo();
            } else if (view instanceof AdImageView) {
                ((AdImageView) view).pause();
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        visible = true;
        if (nativeAd != null) {
            MediaContent mediaContent = nativeAd.getMediaContent();
            if (mediaContent != null && mediaContent.hasVideoContent()) {
                // Creates the player on first visibility when bindNativeAd ran while hidden;
                // hasVideoChild stops repeated onVisible calls from adding a second player.
                if (!hasVideoChild()) {
                    addVideoView();
                    updateHeight();
                }
            }
        }

        // Runs after the possible creation, so a new player is resumed too, which sets its resumed
        // flag and calls startPlayback.
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof SplashVideoView) {
                ((SplashVideoView) view).resumeVideo();
            } else if (view instanceof AdImageView) {
                ((AdImageView) view).resume();
            }
        }
    }

    /**
     * Binds a native ad to this view and shows its media.
     *
     * @param nativeAd a native ad
     */
    public void bindNativeAd(SplashAdImpl nativeAd) {
        this.nativeAd = nativeAd;
        resetTracking();

        // Clear content
        container.removeAllViews();

        MediaContent mediaContent = nativeAd.getMediaContent();
        if (!(mediaContent instanceof NativeMediaContent)) {
            return;
        }

        NativeMediaContent nativeMediaContent = ((NativeMediaContent) mediaContent);
        // When the view is hidden, the container stays empty here, so the updateHeight call below
        // returns early.
        if (nativeMediaContent.getVideoInfo() != null) {
            // Create video player
            if (visible) {
                addVideoView();
            }
        }

        // Normal native ad
        else {
            AdModel.Asset[] assets = nativeMediaContent.getAssetList();
            // With no assets the container stays empty; tracking still starts, and updateHeight is
            // skipped because it would return early anyway.
            if (assets == null || assets.length < 1) {
                startTracking();
                return;
            }
            AdImageView adImageView = new AdImageView(getContext());
            // Only the first asset is shown, matching the asset getAspectRatio reads for non-video
            // ads.
            adImageView.setAsset(assets[0]);
            container.addView(adImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        updateHeight();
        startTracking();
    }

    public final boolean hasVideoChild() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof SplashVideoView) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the container height from the media aspect ratio, or to match parent
     * when the aspect ratio is unknown.
     */
    public final void updateHeight() {

        if (nativeAd == null) {
            return;
        }

        // With no media shown there is nothing to size, and the current height is left unchanged.
        if (container.getChildCount() == 0) {
            return;
        }

        float aspectRatio = 0;

        MediaContent mediaContent = nativeAd.getMediaContent();
        if (mediaContent != null) {
            aspectRatio = mediaContent.getAspectRatio();
        }

        // aspectRatio = 0: Sometimes Aspect Ratio cannot be obtained.
        if (aspectRatio == 0) {
            container.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            // For example, viewWidth 1080 and ratio 1.7778 give 1080 / 1.7778 = 607.49, truncated
            // to 607 px.
            container.getLayoutParams().height = (int) (viewWidth / aspectRatio);
        }
        // The height was changed in place on the existing layout params, so a new layout pass must
        // be requested for it to take effect.
        container.requestLayout();
    }
}
