// Stand-in for AnyThink's banner event listener of a custom network adapter (plain).
package com.anythink.banner.unitgroup.api;

public interface CustomBannerEventListener {
    void onBannerAdShow();

    void onBannerAdClicked();
}
