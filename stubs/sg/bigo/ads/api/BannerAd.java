// Stand-in for Bigo Ads' banner (plain): a plain view of the smallest requested size.
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;

public class BannerAd extends Ad {
    private final AdSize size;
    private View view;

    BannerAd(String slotId, AdSize size) {
        super(slotId);
        this.size = size;
    }

    public View adView() {
        if (view == null) {
            view = plainView();
            float density = view.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
        }
        return view;
    }
}
