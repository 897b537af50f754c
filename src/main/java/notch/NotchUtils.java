package notch;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import app.notch.HuaweiNotchHelper;
import app.notch.OppoNotchHelper;
import notchapi.NotchProvider;

/**
 * The notch of the screen: the vendor helper of Huawei and Oppo devices, else the display cutout
 * the system reports (API 28+).
 */
public final class NotchUtils {
    private NotchUtils() {
    }

    /** The notch in window coordinates, or null when there is none. */
    public static Rect getNotchRect(Activity activity) {
        NotchProvider provider = provider();
        if (provider != null) {
            try {
                return provider.hasNotch(activity) ? provider.getNotchRect(activity) : null;
            } catch (Exception e) {
                return null;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                return cutout.getBoundingRects().get(0);
            }
        }
        return null;
    }

    private static NotchProvider provider() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("huawei")) {
            return new HuaweiNotchHelper();
        }
        if (maker.contains("oppo")) {
            return new OppoNotchHelper();
        }
        return null;
    }

    /**
     * A notch of the given width and height centred on the top edge in portrait, on the left
     * edge in landscape.
     */
    public static Rect createNotchRect(Activity activity, int width, int height) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (isPortrait(activity)) {
            int left = (dm.widthPixels - width) / 2;
            return new Rect(left, 0, left + width, height);
        }
        int top = (dm.heightPixels - width) / 2;
        return new Rect(0, top, height, top + width);
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
