// Stand-in for Bigo Ads' native ad (plain): its texts name the slot; a registered view reports the
// impression and clicks.
package sg.bigo.ads.api;

import android.view.View;

public class NativeAd extends Ad {
    NativeAd(String slotId) {
        super(slotId);
    }

    public String getTitle() { return "Ad " + slotId; }
    public String getDescription() { return "Sponsored, slot " + slotId; }
    public String getCallToAction() { return "Open"; }

    public void registerViewForInteraction(View view) {
        track(view);
    }
}
