/*
 * Contract for painting a bitmap onto a canvas with a given paint, inside settable bounds.
 */
package app.offline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface BitmapDrawer
{
    void draw(Canvas canvas, Paint paint, Bitmap bitmap);

    void setBounds(Rect bounds);
}
