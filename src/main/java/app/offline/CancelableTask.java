package app.offline;

import rx.Subscription;

/**
 * Adapts a Subscription to Cancelable, so cancel unsubscribes it.
 */
public class CancelableTask implements Cancelable {
    public final Subscription task;

    public CancelableTask(Subscription task) {
        this.task = task;
    }

    @Override
    public void cancel() {
        task.unsubscribe();

    }

}
