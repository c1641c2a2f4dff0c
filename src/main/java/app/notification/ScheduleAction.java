/*
 * Runs as a critical section that records when a transport context may next be called: the
 * uploader clock's current time plus eventTime.
 */
package app.notification;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class ScheduleAction implements SynchronizationGuard.CriticalSection<Object> {
    public final WorkerHost uploader;
    public final TransportContext context;
    public final long eventTime;

    public ScheduleAction(WorkerHost uploader, TransportContext context, long eventTime) {
        this.uploader = uploader;
        this.context = context;
        this.eventTime = eventTime;
    }

    @Override
    public final Object execute() {
        WorkerHost uploader = this.uploader;
        TransportContext context = this.context;
        long eventTime = this.eventTime;
        // For example, a clock reading of 5000 and an eventTime of 1000 store 6000.
        uploader.eventStore.recordNextCallTime(context, uploader.clock.getTime() + eventTime);
        return null;
    }
}
