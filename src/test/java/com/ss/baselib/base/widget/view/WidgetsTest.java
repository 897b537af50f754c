/*
 * Builds a TitleBar from a built attribute set and a UnityRectView inside a Robolectric activity,
 * then checks their text, colour, measuring, drawing and back click. NATIVE graphics mode makes
 * Canvas calls write real pixels, so the drawn bitmap can be read back with getPixel.
 */
package com.ss.baselib.base.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.ss.baselib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** TitleBar and UnityRectView inflate their resources (the hand-written R's ids) and draw. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    @Test
    public void titleBarAppliesItsAttributesAndBackFinishesTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar bar = new TitleBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title_text, "Shop").addAttribute(R.attr.background_color, "#ff112233").build());
        // Called by hand because a view built with a constructor is never inflated, so the
        // framework never sends it this callback, and the title lookup below expects the inflated
        // children.
        bar.onFinishInflate();
        TextView title = bar.findViewById(R.id.title);
        assertEquals("Shop", title.getText().toString());
        // The colour attribute is read from the title's parent, not from the bar itself; the cast
        // fails with ClassCastException if that background is not a plain ColorDrawable.
        assertEquals(0xff112233, ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
        bar.setTitle("Settings");
        assertEquals("Settings", title.getText().toString());
        // An exact 480 px width and an unspecified height let the bar pick its own height, which
        // must be positive because createBitmap rejects a zero height.
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 480, bar.getMeasuredHeight());
        assertTrue(bar.getMeasuredHeight() > 0);
        bar.draw(new Canvas(Bitmap.createBitmap(480, bar.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));

        bar.findViewById(R.id.back_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unityRectViewDrawsASegmentAlongTheTopEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityRectView view = new UnityRectView(activity);
        // Only layout is called, not measure; the 1000 by 600 bounds are all draw needs here, and
        // row 3 lies within the top edge.
        view.layout(0, 0, 1000, 600);
        Bitmap bitmap = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int accent = activity.getResources().getColor(R.color.colorAccent);
        // The first frame moves the start 50 px on: the segment runs from x 50 to 450 on top.
        assertEquals(accent, bitmap.getPixel(250, 3));
        // At x 20 the point lies before the segment's start at 50, so it must not carry the accent
        // colour.
        assertNotEquals(accent, bitmap.getPixel(20, 3));
    }
}
