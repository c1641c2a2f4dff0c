/*
 * Supplies one shared Runnable that does nothing, through INSTANCE.
 */
package app.notification;

public final class EmptyTask implements Runnable {
    public static final EmptyTask INSTANCE = new EmptyTask();

    public final void run() {
        // Intentionally does nothing.
    }
}
