/*
 * Reads display facts for layout: the full physical screen size in pixels, and whether the device
 * declares a display cutout through the framework's configuration resource.
 */
package app.offline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * Index 0 is width and index 1 is height, in pixels. The real size counts the area under
     * system bars.
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        Display defaultDisplay = wm.getDefaultDisplay();
        Point outPoint = new Point();
        // Real size includes the area taken by system decorations
        defaultDisplay.getRealSize(outPoint);

        // Example: a 1080 x 2340 panel gives {1080, 2340} in the current orientation, so the two
        // values swap when the device is rotated.
        size[0] = outPoint.x;
        size[1] = outPoint.y;
        return size;
    }

    /**
     * A cutout is assumed when the platform string resource exists and is non-empty. An id of 0,
     * an empty value or any exception gives false.
     */
    public static boolean hasDisplayCutout(Context context) {
        try {
            Resources resources = context.getResources();
            // The resource is looked up by name in the "android" package because it has no public
            // constant; getIdentifier gives 0 when the build lacks it.
            int resId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String result = null;
            if (resId > 0) {
                result = resources.getString(resId);
            }
            if (result != null && !TextUtils.isEmpty(result)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
