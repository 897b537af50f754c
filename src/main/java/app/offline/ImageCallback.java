/*
 * The callback contract for image loads, with one call per load outcome.
 */
package app.offline;

/**
 * The result of an image load: the decoded image, or onFailure when none could be had.
 */
public interface ImageCallback<T> {
    void onSuccess(T result);

    void onFailure();
}
