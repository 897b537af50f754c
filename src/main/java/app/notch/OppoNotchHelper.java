/*
 * Handles the display notch on another vendor's devices: hasNotch checks a vendor package feature,
 * and getNotchRect parses a vendor system property, read by reflection on SystemProperties, into a
 * Rect and swaps the axes in landscape. addNotchFlag does nothing for this provider.
 */
package app.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

import notchapi.NotchProvider;
import notch.NotchUtils;

@TargetApi(Build.VERSION_CODES.O)
public class OppoNotchHelper implements NotchProvider {

    /**
     * Returns an empty string when the reflective read fails, and getNotchRect then returns null.
     */
    public static String readHeteromorphismProperty() {
        String res = "";
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method method = classType.getMethod("get", new Class[]{String.class});
            // get is static, and SystemProperties' constructor is private: no receiver.
            res = (String) method.invoke(null, new Object[]{"ro.oppo.screen.heteromorphism"});
        } catch (Throwable e) {
            // ignore
        }
        return res;
    }

    @Override
    public boolean hasNotch(Activity activity) {
        boolean ret = false;
        try {
            PackageManager pm = activity.getPackageManager();
            ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
            // ignore
        }
        return ret;
    }

    @Override
    public Rect getNotchRect(Activity activity) throws Exception {
        String spec = readHeteromorphismProperty();
        if (!TextUtils.isEmpty(spec)) {
            // The expected format is two comma pairs joined by a colon, for example "10,0:90,50",
            // which gives xy {10,0} and wh {90,50} and, in portrait, Rect(10, 0, 90, 50). A
            // missing colon or comma throws ArrayIndexOutOfBoundsException and a non-number throws
            // NumberFormatException, both to the caller.
            String[] split = spec.split(":");
            String[] xy = split[0].split(",");
            String[] wh = split[1].split(",");

            if (NotchUtils.isPortrait(activity)) {
                return new Rect(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
            } else {
                // In landscape each pair is swapped, so the same example gives Rect(0, 10, 50,
                // 90).
                return new Rect(Integer.parseInt(xy[1]), Integer.parseInt(xy[0]),
                        Integer.parseInt(wh[1]), Integer.parseInt(wh[0]));
            }
        } else {
            return null;
        }
    }

    @Override
    @Deprecated
    public  void addNotchFlag(Activity activity) {
    }

}
