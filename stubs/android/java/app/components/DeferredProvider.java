/*
 * Only two fields; unlike the library class, it has no methods.
 */
package app.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * Stands in for firebase-components' OptionalProvider (package-private in the library) with the fields its
 * merged provide() lambda in app.notification.ActionRunnable uses. Nothing in the app creates one.
 */
public final class DeferredProvider {
    /** The provider before one is installed. */
    public static final Provider EMPTY = () -> null;

    public Provider delegate = EMPTY;
    public Deferred.DeferredHandler pendingHandler;
}
