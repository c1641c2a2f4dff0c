package app.sync;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Stands in for datatransport's SynchronizationGuard as the merged Uploader code in app.notification calls it
 * (runGuarded = runCriticalSection); Callback is its CriticalSection.
 */
public interface Callbacks {
    <T> T runGuarded(SynchronizationGuard.CriticalSection<T> section);

    interface Callback extends SynchronizationGuard.CriticalSection<Object> {
    }
}
