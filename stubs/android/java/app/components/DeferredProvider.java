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
    public Handler pendingHandler;

    /** Stands in for the library's Deferred.DeferredHandler: told of the provider once one is installed. */
    public interface Handler {
        void handle(ValueProvider provider);
    }
}
