/*
 * Checks, with Robolectric's Build, package manager and system property shadows, that
 * NotchUtils.getNotchRect on an OPPO device gives null until the OPPO notch feature is reported,
 * and then reads the notch from the system property.
 */
package notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/** The notch as UnityTool.getNotchHeight reads it: the vendor helper by manufacturer. */
@RunWith(RobolectricTestRunner.class)
public class NotchUtilsTest {

    @Test
    public void oppoNotchComesFromTheSystemProperty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manufacturer is set after the activity is built, so getNotchRect must read it at
        // call time.
        ShadowBuild.setManufacturer("OPPO");
        assertNull(NotchUtils.getNotchRect(activity));   // no notch feature

        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // "378,0:702,80" becomes Rect(378, 0, 702, 80): left 378, top 0, right 702, bottom 80, a
        // notch 324 px wide and 80 px high.
        ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "378,0:702,80");
        assertEquals(new Rect(378, 0, 702, 80), NotchUtils.getNotchRect(activity));
    }
}
