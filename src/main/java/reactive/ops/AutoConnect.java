package reactive.ops;

import java.util.concurrent.atomic.AtomicInteger;

import ce.b_2;
import le.c_2;
import me.h_2;
import wd.g_2;
import wd.n_2;
import wd.o_2;

/**
 * Extends AtomicInteger so the instance is its own count of subscribers; it is never reset, so the
 * connection happens at most once.
 */
public final class AutoConnect<T> extends AtomicInteger implements g_2.a_2<T> {

    public final c_2<? extends T> source;

    public final int numberOfSubscribers;

    public final b_2<? super o_2> connection;

    public AutoConnect(c_2<? extends T> source, int numberOfSubscribers, b_2<? super o_2> connection) {
        // The count starts at zero and the first increment gives 1, so a value below 1 could never
        // match and the source would never connect.
        if (numberOfSubscribers <= 0) {
            throw new IllegalArgumentException("numberOfSubscribers > 0 required");
        }
        this.source = source;
        this.numberOfSubscribers = numberOfSubscribers;
        this.connection = connection;
    }

    @Override
    public void call(n_2<? super T> s) {
        // The subscriber is attached before the count is checked, so the one that triggers the
        // connection is already attached.
        source.J6(h_2.f(s));

        // connect the source once the expected number of subscribers has arrived
        if (incrementAndGet() == numberOfSubscribers) {
            source.A7(connection);
        }
    }
}
