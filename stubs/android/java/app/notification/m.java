/*
 * Only two fields, with no scheduling logic.
 */
package app.notification;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/**
 * Stands in for datatransport's WorkInitializer under its R8 name, with the members its merged lambda in
 * CallbackDispatcher uses (private in the library): b = the event store, c = the work scheduler.
 */
public abstract class m {
    public EventStore b;
    public WorkScheduler c;
}
