/*
 * Loads a bitmap from a content URI, downscaled when a target size is given, in which case the
 * image is read twice.
 */
package app.offline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapDecoder {

    /**
     * Decodes the image at uri, halved while it stays at least width x height; a width or height
     * of 0 or less sets no bound. Null when it cannot be read.
     */
    public static Bitmap decode(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                // This pass fills only outWidth and outHeight. The stream is used up, so the real
                // decode reopens the URI.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inJustDecodeBounds = false;
                // If the size can't be read, outWidth is -1, the loop never runs and sample stays
                // 1.
                int sample = 1;
                // E.g. a 4000x3000 image for 1000x700: sample 2 gives 2000x1500, 4 gives 1000x750
                // and 8 would give 500x375, so 4 is used.
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                options.inSampleSize = sample;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
