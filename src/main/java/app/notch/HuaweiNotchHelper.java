/*
 * Handles the display notch on one vendor's devices through reflection on vendor classes. hasNotch
 * and getNotchRect call static HwNotchSizeUtil methods. addNotchFlag and clearNotchFlag wrap the
 * window's layout params in LayoutParamsEx, add or clear FLAG_NOTCH_SUPPORT, then relayout the
 * decor view. When the vendor classes are missing, hasNotch returns false and the flag methods do
 * nothing, while getNotchRect lets its exception reach the caller.
 */
package app.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import notchapi.NotchProvider;
import notch.NotchUtils;

@TargetApi(Build.VERSION_CODES.O)
public class HuaweiNotchHelper implements NotchProvider {
    // 刘海屏全屏显示FLAG
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    @Override
    public boolean hasNotch(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class<?> hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The Class object is passed as the receiver; for a static method, invoke ignores the
            // receiver.
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    @Override
    public Rect getNotchRect(Activity activity) throws Exception {
        ClassLoader cl = activity.getClassLoader();
        Class<?> hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = hwNotchSizeUtil.getMethod("getNotchSize");
        // size[0] and size[1] go to NotchUtils.createNotchRect in that order; an array shorter
        // than two throws ArrayIndexOutOfBoundsException to the caller.
        int[] size = (int[]) get.invoke(hwNotchSizeUtil);

        return NotchUtils.createNotchRect(activity, size[0], size[1]);
    }

    /**
     * Static, unlike the interface methods, so it can be called without a helper instance; it
     * mirrors addNotchFlag but calls clearHwFlags.
     */
    public  static void clearNotchFlag(Activity activity) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            // Reapplies the decor view's layout params so the window lays out again after the flag
            // change.
            window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
        } catch (Throwable e) {
            //ignore
        }

    }

    @Override
    public void addNotchFlag(Activity activity) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
        } catch (Throwable e) {
            //ignore
        }
    }

}
