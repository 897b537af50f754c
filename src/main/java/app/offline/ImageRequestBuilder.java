package app.offline;

import android.content.Context;
import android.widget.ImageView;

/**
 * Each load or into call builds a fresh ImageLoader from the current values, so one builder can
 * issue several requests.
 */
public class ImageRequestBuilder<T> {

    private final Context context;
    private final ImageFetcher<T> loader;
    private int width;
    private int height;
    private String key;
    private ImageCallback<T> callback;

    public ImageRequestBuilder(Context context, ImageFetcher<T> loader) {
        this.context = context;
        this.loader = loader;
    }

    public ImageRequestBuilder<T> setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageRequestBuilder<T> setCallback(ImageCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public ImageRequestBuilder<T> setKey(String key) {
        this.key = key;
        return this;
    }

    public ImageRequestBuilder<T> setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * An unset width or height is passed as 0, and the key stays null if setKey was never called.
     */
    public Cancelable load() {
        ImageLoader<T> task = new ImageLoader<>(context, key, width, height, loader);
        task.setCallback(callback);
        return task.load();
    }

    /**
     * Same as load, but the target view is also handed to the loader through decoderOf.
     */
    public Cancelable into(ImageView imageView) {
        ImageLoader<T> task = new ImageLoader<>(context, key, width, height, loader);
        task.decoderOf(imageView);
        task.setCallback(callback);
        return task.load();
    }

}
