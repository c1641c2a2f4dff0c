package app.storage;

import com.google.android.datatransport.runtime.TransportContext;

/**
 * Stands in for datatransport's EventStore as the merged Uploader code in app.notification calls it:
 * loadEvents = loadBatch, updateEvents = recordSuccess, saveEvents = recordFailure,
 * scheduleNextCall = recordNextCallTime; g() (from w1.d_2) = cleanUp.
 */
public interface EventStore extends w1.d_2 {
    Iterable loadEvents(TransportContext context);

    void updateEvents(Iterable events);

    void saveEvents(Iterable events);

    void scheduleNextCall(TransportContext context, long timestampMs);
}
