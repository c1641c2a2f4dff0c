package app.notification;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/**
 * Stands in for datatransport's Uploader under its R8 name (see also WorkerHost), with the members the merged
 * lambdas use (private in the library): c = the event store, i = the client health metrics store.
 */
public abstract class k_2 {
    public EventStore c;
    public w1.c_2 i;
}
