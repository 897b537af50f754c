package rate;

import android.app.Activity;
import android.app.AlertDialog;

import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.util.AppUtils;

/**
 * Asks the player to rate the game on Google Play. Rating opens the app's Play page and tells the
 * listener true; declining tells it false. A null activity shows nothing (the caller has already
 * told its listener).
 */
public final class RateDialogHelper {

    /** Opens the app's Play page at once, without asking. */
    public static void showRateDialogDirect(Activity activity, RateDialogListener listener) {
        if (activity == null) {
            return;
        }
        rate(listener);
    }

    public static void showRateDialog(Activity activity, RateDialogListener listener) {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Enjoying the game?")
                .setMessage("Please rate us on Google Play.")
                .setPositiveButton("Rate", (dialog, which) -> rate(listener))
                .setNegativeButton("Not now", (dialog, which) -> {
                    if (listener != null) {
                        listener.finish(false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    private static void rate(RateDialogListener listener) {
        AppUtils.goToGooglePlay();
        if (listener != null) {
            listener.finish(true);
        }
    }
}
