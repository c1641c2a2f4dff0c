/*
 * Checks that running an ActionRunnable hands its provider to the DeferredProvider. The provider
 * becomes the holder's delegate, and the holder's pending handler receives that same instance.
 */
package app.notification;

import static org.junit.Assert.assertSame;

import com.google.firebase.inject.Provider;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import app.components.DeferredProvider;

/** The merged library step that installs a deferred provider. */
public class ActionRunnableTest {

    @Test
    public void providingTellsTheWaitingHandler() {
        DeferredProvider holder = new DeferredProvider();
        AtomicReference<Provider> told = new AtomicReference<>();
        // The handler only records what it is given.
        holder.pendingHandler = told::set;
        Provider provider = () -> "value";
        new ActionRunnable(holder, provider, 1).run();
        assertSame(provider, holder.delegate);
        assertSame(provider, told.get());
    }
}
