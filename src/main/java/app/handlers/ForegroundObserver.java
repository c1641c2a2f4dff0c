/*
 * Mirrors the lifecycle it observes into the shared Session.inForeground flag: start sets it, stop
 * clears it, and every other event leaves it alone.
 */
package app.handlers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Records whether the application is started or stopped.
 */
public final class ForegroundObserver implements LifecycleEventObserver {
    /**
     * One shared instance is enough because the observer keeps no state of its own.
     */
    public static final ForegroundObserver INSTANCE = new ForegroundObserver();

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                com.facebook.imageutils.Session.inForeground = true;
                break;
            case ON_STOP:
                com.facebook.imageutils.Session.inForeground = false;
                break;
            default:
                break;
        }
    }
}
