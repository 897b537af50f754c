package app.offline;

/**
 * The result of an image load: the decoded image, or onFailure when none could be had.
 */
public interface Callback3<T> {
    void onSuccess(T result);

    void onFailure();
}
