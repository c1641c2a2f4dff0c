/*
 * Producer declares no method here, while the library's declares produce().
 */
package store;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

/**
 * Stands in for the parts of datatransport's SQLiteEventStore that the merged recordFailure lambda in
 * androidx.core.view.inputmethod.MultiCallback uses: its Function and Producer callbacks and recordLogEventDropped
 * (count of dropped events, the reason, the transport name).
 */
public interface EventStore {

    void recordDropped(int count, LogEventDropped.Reason reason, String transportName);

    interface Function {
        Object apply(Object input);
    }

    /** Supplies a value (the store's database) to a Function. */
    interface Producer {
    }
}
