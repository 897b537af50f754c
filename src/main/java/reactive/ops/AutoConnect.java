/*
 * Lets every incoming subscriber subscribe to a ConnectableObservable and connects the source once
 * the count of subscribers reaches numberOfSubscribers. The class itself, as an AtomicInteger, is
 * that counter. With numberOfSubscribers 2, the first subscriber waits and the second triggers
 * connect; later ones only subscribe.
 */
package reactive.ops;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.observables.ConnectableObservable;
import rx.observers.Subscribers;

public final class AutoConnect<T> extends AtomicInteger implements Observable.OnSubscribe<T> {

    public final ConnectableObservable<? extends T> source;

    public final int numberOfSubscribers;

    /**
     * Receives the Subscription returned by connect, the handle for disconnecting the source.
     */
    public final Action1<? super Subscription> connection;

    public AutoConnect(ConnectableObservable<? extends T> source, int numberOfSubscribers, Action1<? super Subscription> connection) {
        if (numberOfSubscribers <= 0) {
            throw new IllegalArgumentException("numberOfSubscribers > 0 required");
        }
        this.source = source;
        this.numberOfSubscribers = numberOfSubscribers;
        this.connection = connection;
    }

    @Override
    public void call(Subscriber<? super T> s) {
        // The subscriber is attached before the count is checked, so the one that triggers connect
        // also receives emissions from the start.
        source.unsafeSubscribe(Subscribers.wrap(s));

        // connect the source once the expected number of subscribers has arrived
        if (incrementAndGet() == numberOfSubscribers) {
            source.connect(connection);
        }
    }
}
