/*
 * Checks that AutoConnect, used as an OnSubscribe, connects the published source only when the
 * second of two subscribers arrives and hands the connection Subscription to its callback, and
 * that a count below 1 is refused. Since just(1, 2, 3) emits synchronously on connect, both
 * subscribers get every value within the second subscribe call.
 */
package reactive.ops;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.Subscription;
import rx.observables.ConnectableObservable;
import rx.observers.TestSubscriber;

// RxJava 1 reads Android's system properties when it finds Android classes, so Robolectric runs this.
@RunWith(RobolectricTestRunner.class)
public class AutoConnectTest {

    @Test
    public void connectsOnceTheNthSubscriberArrives() {
        ConnectableObservable<Integer> source = Observable.just(1, 2, 3).publish();
        AtomicReference<Subscription> connection = new AtomicReference<>();
        Observable<Integer> auto = Observable.unsafeCreate(new AutoConnect<>(source, 2, connection::set));

        TestSubscriber<Integer> first = new TestSubscriber<>();
        auto.subscribe(first);
        // With one of two subscribers, nothing is connected yet, so publish has emitted nothing.
        assertNull(connection.get());
        first.assertNoValues();

        TestSubscriber<Integer> second = new TestSubscriber<>();
        auto.subscribe(second);
        assertNotNull(connection.get());
        // The first subscriber gets the values too, because it joined the publish before the
        // connect.
        first.assertValues(1, 2, 3);
        first.assertCompleted();
        second.assertValues(1, 2, 3);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesFewerThanOneSubscriber() {
        new AutoConnect<>(Observable.just(1).publish(), 0, s -> { });
    }
}
