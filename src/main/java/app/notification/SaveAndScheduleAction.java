/*
 * Runs as a critical section that marks a batch of events as failed in the uploader's event store.
 * It then records when this transport context may next be called: the clock's current time plus
 * eventTime.
 */
package app.notification;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class SaveAndScheduleAction implements SynchronizationGuard.CriticalSection<Object> {
    public final WorkerHost uploader;
    public final Iterable events;
    public final TransportContext context;
    public final long eventTime;

    public SaveAndScheduleAction(WorkerHost uploader, Iterable events, TransportContext context, long eventTime) {
        this.uploader = uploader;
        this.events = events;
        this.context = context;
        this.eventTime = eventTime;
    }

    @Override
    public final Object execute() {
        WorkerHost uploader = this.uploader;
        Iterable events = this.events;
        TransportContext context = this.context;
        long eventTime = this.eventTime;
        uploader.eventStore.recordFailure(events);
        // eventTime acts as a delay added to the current time; a clock reading of 10000 and an
        // eventTime of 30000 store 40000.
        uploader.eventStore.recordNextCallTime(context, uploader.clock.getTime() + eventTime);
        return null;
    }
}
