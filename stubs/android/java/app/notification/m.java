package app.notification;

import o1.q_2;

/**
 * Stands in for datatransport's WorkInitializer under its R8 name: b = the event store (p() = loadActiveContexts),
 * c = the work scheduler (a() = schedule).
 */
public abstract class m {
    public Store b;
    public Scheduler c;

    public interface Store {
        Iterable<q_2> p();
    }

    public interface Scheduler {
        void a(q_2 context, int attemptNumber);
    }
}
