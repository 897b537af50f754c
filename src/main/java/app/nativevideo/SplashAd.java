/*
 * The splash ad contract in order of use: set the listener, call loadAd and wait for the result on
 * that listener, then show the ad in a container, and destroy it when done.
 */
package app.nativevideo;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Implemented by SplashAdRegistry, which delegates every call to SplashAdImpl.
 */
public interface SplashAd {
    /**
     * 设置广告回调。
     * @param listener 回调
     */
    void setListener(SplashAdCallback listener);

    /**
     * 展示已加载的广告。
     * @param activity 展示广告的 Activity
     * @param adContainer 用来展示广告的容器
     */
    void show(Activity activity, ViewGroup adContainer);
    /**
     * 销毁广告资源。
     */

    void destroy();
    /**
     * 返回已加载广告的id，未加载时返回null
     */
    String getId();

    /**
     * 广告是否失效
     * @return 是否失效
     */
    boolean isAdInvalidated();
    /**
     * isReady adds the validity check; a loaded ad may still be invalidated.
     */
    boolean isAdLoaded();
    /**
     * In SplashAdImpl this is true only when an ad is loaded and still valid.
     */
    boolean isReady();


    /**
     * 加载广告，结果通过设置的回调返回。
     */
    void loadAd();
}
