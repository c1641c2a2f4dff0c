package app.notification;

import com.google.android.datatransport.runtime.TransportContext;

/**
 * Stands in for datatransport's Uploader under its R8 name (see also WorkerHost), with the members the merged
 * lambdas use: c = the event store (l() = hasPendingEventsFor), i = the client health metrics store.
 */
public abstract class k_2 {
    public Store c;
    public w1.c_2 i;

    /** The part of the event store the merged code calls. */
    public interface Store {
        Object l(TransportContext context);
    }
}
