package app.notification;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import app.components.DeferredProvider;
import app.provider.ValueProvider;

/** The merged library step that installs a deferred provider. */
public class ActionRunnableTest {

    @Test
    public void providingTellsTheWaitingHandler() {
        DeferredProvider holder = new DeferredProvider();
        AtomicReference<ValueProvider> told = new AtomicReference<>();
        holder.pendingHandler = told::set;
        ValueProvider provider = () -> "value";
        new ActionRunnable(holder, provider, 1).run();
        assertSame(provider, holder.delegate);
        assertSame(provider, told.get());
    }
}
