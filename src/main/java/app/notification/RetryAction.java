/*
 * Runs as a critical section that asks the uploader's scheduler to run the next attempt for a
 * transport context. It passes attemptNumber plus one, so attempt 0 schedules attempt 1, and it
 * returns null because no result is needed.
 */
package app.notification;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class RetryAction implements SynchronizationGuard.CriticalSection<Object> {
    public final WorkerHost uploader;
    public final TransportContext context;
    public final int attemptNumber;

    public RetryAction(WorkerHost uploader, TransportContext context, int attemptNumber) {
        this.uploader = uploader;
        this.context = context;
        this.attemptNumber = attemptNumber;
    }

    @Override
    public final Object execute() {
        WorkerHost uploader = this.uploader;
        TransportContext context = this.context;
        int attemptNumber = this.attemptNumber;
        uploader.scheduler.schedule(context, attemptNumber + 1);
        return null;
    }
}
