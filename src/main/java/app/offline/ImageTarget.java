/*
 * Lets one image pipeline produce different result types: each target decodes a cached file and
 * later displays what it decoded.
 */
package app.offline;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * Decodes an image file into T (null when it cannot) and shows a T in a view.
 */
public interface ImageTarget<T> {
    T decode(Context context, File file, int width, int height);

    void displayInto(ImageView view, T result);
}
