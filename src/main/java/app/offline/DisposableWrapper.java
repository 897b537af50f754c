/*
 * Lets Rx subscriptions be held wherever a Cancelable is expected, so canceling disposes the
 * subscription and stops its further events.
 */
package app.offline;

import io.reactivex.disposables.Disposable;

/**
 * Adapts a Disposable to Cancelable, so cancel disposes it.
 */
public class DisposableWrapper implements Cancelable {
    public final Disposable disposable;

    public DisposableWrapper(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void cancel() {
        disposable.dispose();
    }
}
