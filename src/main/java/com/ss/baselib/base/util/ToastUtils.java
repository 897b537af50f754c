/*
 * Posts through BaseLibApp.mainHandler, so the call returns at once and the toast appears later.
 * It uses the application context and centres the toast horizontally with zero offsets.
 */
package com.ss.baselib.base.util;

import android.view.Gravity;
import android.widget.Toast;

import com.ss.baselib.BaseLibApp;

/** Short toasts at the bottom of the screen, shown on the main thread from any thread. */
public class ToastUtils {

    public static void showBottomShortToast(int resId) {
        BaseLibApp.mainHandler.post(() -> {
            Toast toast = Toast.makeText(BaseLibApp.getAppContext(), resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        });
    }
}
