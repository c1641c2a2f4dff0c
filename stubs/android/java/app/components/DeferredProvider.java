package app.components;

import app.provider.ValueProvider;

/**
 * Stands in for firebase-components' OptionalProvider (package-private in the library) with the fields its
 * merged provide() lambda in app.notification.ActionRunnable uses. Nothing in the app creates one.
 */
public final class DeferredProvider {
    /** The provider before one is installed. */
    public static final ValueProvider EMPTY = () -> null;

    public ValueProvider delegate = EMPTY;
    public androidx.constraintlayout.core.state.d_2 pendingHandler;
}
