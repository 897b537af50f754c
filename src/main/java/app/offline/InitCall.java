/*
 * The handle that HttpClient requests return to their callers, used to cancel them.
 */
package app.offline;

import java.util.concurrent.Future;

/**
 * A running HttpClient request. After cancel() its callback is not called.
 */
public class InitCall {
    public volatile boolean canceled;
    public Future<?> future;

    public void cancel() {
        // The flag is set first, so delivery stops even while future is still unset.
        canceled = true;
        if (future != null) {
            future.cancel(true);
        }
    }
}
