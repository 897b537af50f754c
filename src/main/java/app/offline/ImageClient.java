/*
 * The entry point for loading images into views. It hands out ImageRequestBuilders set up with a
 * target, which decides how a downloaded file becomes a Bitmap or Drawable and how that result is
 * shown. The client's placeholder and error resources are copied into each builder when it is
 * created. They must therefore be set before asBitmap, asDrawable or load is called to take
 * effect. DrawableTarget checks the file's header to choose between an animated GIF drawable and a
 * sampled bitmap.
 */
package app.offline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageClient {
    public final Context context;

    /**
     * Resource ids; a 0 left unset is passed on as it is.
     */
    public int placeholder;
    public int errorResource;

    public ImageClient(Context context) {
        this.context = context;
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        return new ImageRequestBuilder<Bitmap>(context, new BitmapTarget())
                .setPlaceholder(placeholder)
                .setError(errorResource);
    }

    public ImageRequestBuilder<Drawable> load(String url) {
        return asDrawable().setKey(url);
    }

    public ImageRequestBuilder<Drawable> asDrawable() {
        return new ImageRequestBuilder<Drawable>(context, new DrawableTarget())
                .setPlaceholder(placeholder)
                .setError(errorResource);
    }

    public static class BitmapTarget implements ImageTarget<Bitmap> {
        @Override
        public void displayInto(ImageView view, Bitmap bitmap) {
            view.setImageBitmap(bitmap);
        }

        @Override
        public Bitmap decode(Context context, File file, int width, int height) {
            // width and height go to BitmapDecoder as the wanted size.
            return BitmapDecoder.decode(context, Uri.fromFile(file), width, height);
        }
    }

    /**
     * Picks a GIF drawable or a plain bitmap based on the file header, not the file name.
     */
    public static class DrawableTarget implements ImageTarget<Drawable> {
        @Override
        public void displayInto(ImageView view, Drawable drawable) {
            view.setImageDrawable(drawable);
            // Animated GIFs do not play until started, so playback begins as soon as the view
            // shows them.
            if (drawable instanceof AnimatedDrawable) {
                ((AnimatedDrawable) drawable).start();
            }
        }

        @Override
        public Drawable decode(Context context, File file, int width, int height) {
            // If a GIF fails to decode, the result is null, and decoding is not retried as a
            // bitmap.
            if (isGifFile(file)) {
                try {
                    // AnimatedDrawable reads the file itself; any exception it throws is printed
                    // and falls through to null.
                    return new AnimatedDrawable(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Bitmap bitmap = BitmapDecoder.decode(context, Uri.fromFile(file), width, height);
                if (bitmap != null) {
                    // Wrapping with the context's resources gives the drawable the screen density.
                    return new BitmapDrawable(context.getResources(), bitmap);
                }
            }
            return null;
        }

        /**
         * Reads the first 10 bytes. A file shorter than that, or one that cannot be opened, is
         * never treated as a GIF.
         */
        public static boolean isGifFile(File file) {
            byte[] header = new byte[10];
            int readHeader = -1;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The -1 that an empty file gives fails the length check below as well.
                readHeader = fis.read(header);
                fis.close();
            } catch (Exception e) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }

                return false;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
            // "GIF" signature
            return readHeader == header.length && header[0] == 71 && header[1] == 73 && header[2] == 70;
        }
    }
}
