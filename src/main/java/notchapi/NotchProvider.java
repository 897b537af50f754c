package notchapi;

import android.app.Activity;
import android.graphics.Rect;

/**
 * A vendor's notch support: whether the screen has a notch, where it is, and the window flag
 * that lets content draw beside it.
 */
public interface NotchProvider {
    boolean hasNotch(Activity activity);

    Rect getNotchRect(Activity activity) throws Exception;

    void addNotchFlag(Activity activity);
}
