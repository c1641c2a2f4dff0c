/*
 * Runs one upload attempt for a transport context. Under the uploader's guard it first runs a
 * store callback, then checks connectivity. When offline, it schedules the next attempt inside a
 * critical section; when online, it uploads directly. If the guard throws
 * SynchronizationException, the next attempt number is scheduled. onComplete runs in finally after
 * every outcome.
 */
package app.notification;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

import app.dispatch.CallbackDispatcher;

public final class NetworkCheckedUpload implements Runnable {
    public final WorkerHost uploader;
    public final Runnable onComplete;
    /**
     * Each retry passes this value plus one, so attempts count upward from the first call's value.
     */
    public final int attemptNumber;
    public final TransportContext context;

    public NetworkCheckedUpload(WorkerHost uploader, TransportContext context, int attemptNumber, Runnable onComplete) {
        this.uploader = uploader;
        this.context = context;
        this.attemptNumber = attemptNumber;
        this.onComplete = onComplete;
    }

    public final void run() {
        WorkerHost uploader = this.uploader;
        TransportContext context = this.context;
        int attemptNumber = this.attemptNumber;
        Runnable done = this.onComplete;
        Objects.requireNonNull(uploader);

        try {
            SynchronizationGuard guard = uploader.guard;
            EventStore store = uploader.eventStore;
            Objects.requireNonNull(store);
            guard.runCriticalSection(new CallbackDispatcher(store, 1));
            Object service = uploader.appContext.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = ((ConnectivityManager)service).getActiveNetworkInfo();
            // With no active network, getActiveNetworkInfo returns null, which counts as
            // disconnected.
            boolean connected = (activeNetworkInfo != null? (activeNetworkInfo.isConnected()? 1:0):0)!= 0;
            if (!connected) {
                uploader.guard.runCriticalSection(new RetryAction(uploader, context, attemptNumber));
            } else {
                uploader.upload(context, attemptNumber);
            }
        } catch (SynchronizationException e) {
            // For example, attempt 2 failing to enter the guard schedules attempt 3.
            uploader.scheduler.schedule(context, attemptNumber + 1);
        } finally {
            // Running in finally means the completion callback also fires on unchecked exceptions.
            done.run();
        }

    }
}
