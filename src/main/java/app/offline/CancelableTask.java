/*
 * Adapts an Rx subscription to Cancelable, so cancelling the task unsubscribes it.
 */
package app.offline;

import rx.Subscription;

public class CancelableTask implements Cancelable {
    public final Subscription subscription;

    public CancelableTask(Subscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public void cancel() {
        subscription.unsubscribe();

    }

}
