/*
 * Holds only public fields and one abstract upload method; unlike the library class, it uploads
 * nothing itself.
 */
package app.notification;

import android.content.Context;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * Stands in for datatransport's Uploader (merged into this package by R8) with the members its merged lambdas
 * use (private in the library): the event store, the synchronization guard, the application context, the work
 * scheduler, the clock, the client health metrics store and upload(). Nothing in the app creates one.
 */
public abstract class WorkerHost {
    public EventStore eventStore;
    public SynchronizationGuard guard;
    public Context appContext;
    public WorkScheduler scheduler;
    public Clock clock;
    public w1.c_2 clientHealthMetrics;

    /** Uploader.logAndUpdateState: sends the context's pending events and records the outcome. */
    public abstract void upload(TransportContext context, int attemptNumber);
}
