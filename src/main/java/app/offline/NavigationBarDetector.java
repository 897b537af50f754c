/*
 * Decides whether the activity's screen shows a navigation bar, checking one vendor setting for
 * two manufacturers before falling back to comparing display heights.
 */
package app.offline;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;

public class NavigationBarDetector {

  public static boolean hasNavigationBar(Activity host) {
    String manufacturer = Build.MANUFACTURER;
    if (manufacturer == null) {
      manufacturer = "";
    }
    // A nonzero value here forces false, while the vivo branch's nonzero value forces true; zero
    // in either falls through to the size check.
    if ("xiaomi".equalsIgnoreCase(manufacturer)) {
      int value = Settings.Global.getInt(host.getContentResolver(), "force_fsg_nav_bar", 0);
      if (value != 0) {
        return false;
      }
    }
    else if ("vivo".equalsIgnoreCase(manufacturer)) {
      int value = Settings.Secure.getInt(host.getContentResolver(), "navigation_gesture_on", 0);
      if (value != 0) {
        return true;
      }
    }
    return hasNavigationBarBySize(host);
  }

  public static boolean hasNavigationBarBySize(Activity host) {
    Display display = host.getWindowManager().getDefaultDisplay();
    Point origin = new Point();
    Point real = new Point();
    display.getSize(origin);
    display.getRealSize(real);
    // Only heights are compared: a real height of 2400 against a usable 2280 gives true.
    return real.y != origin.y;
  }
}
