package app.notification;

import com.google.android.datatransport.runtime.TransportContext;

/**
 * Stands in for datatransport's WorkInitializer under its R8 name: b = the event store (p() = loadActiveContexts),
 * c = the work scheduler (a() = schedule).
 */
public abstract class m {
    public Store b;
    public Scheduler c;

    public interface Store {
        Iterable<TransportContext> p();
    }

    public interface Scheduler {
        void a(TransportContext context, int attemptNumber);
    }
}
