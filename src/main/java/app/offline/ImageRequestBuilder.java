package app.offline;

import android.content.Context;
import android.widget.ImageView;

/**
 * Each load or into call builds a fresh ImageLoader from the current values, so one builder can
 * issue several requests.
 */
public class ImageRequestBuilder<T> {

    private final Context context;
    private final ImageTarget<T> target;
    private int width;
    private int height;
    private String key;
    private ImageCallback<T> callback;
    private int placeholder;
    private int error;

    public ImageRequestBuilder(Context context, ImageTarget<T> target) {
        this.context = context;
        this.target = target;
    }

    public ImageRequestBuilder<T> setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageRequestBuilder<T> listen(ImageCallback<T> callback) {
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
     * Drawable resource into shows while loading; 0 shows none.
     */
    public ImageRequestBuilder<T> setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /**
     * Drawable resource into shows when the load fails; 0 shows none.
     */
    public ImageRequestBuilder<T> setError(int error) {
        this.error = error;
        return this;
    }

    /**
     * An unset width or height is passed as 0, and the key stays null if setKey was never called.
     */
    public Cancelable load() {
        ImageLoader<T> task = new ImageLoader<>(context, key, width, height, target);
        task.setListener(callback);
        return task.load();
    }

    /**
     * Same as load, but the target view is also handed to the loader through setImageView, and
     * shows the placeholder until the result or the error resource replaces it.
     */
    public Cancelable into(ImageView imageView) {
        ImageLoader<T> task = new ImageLoader<>(context, key, width, height, target);
        task.setImageView(imageView);
        task.errorResource = error;
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        task.setListener(callback);
        return task.load();
    }

}
