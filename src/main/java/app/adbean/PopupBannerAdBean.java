/*
 * A bean carrying one url, which is exposed only through a getter.
 */
package app.adbean;

/**
 * Answer of AdRequests.queryPopupBanner: the banner page to show.
 */
public class PopupBannerAdBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
