package x1;

/** Holds the R8 name of datatransport's SynchronizationGuard.CriticalSection (a_3, c() = execute()). */
public final class a_2 {
    private a_2() {
    }

    /** Stands in for SynchronizationGuard.CriticalSection under its R8 name. */
    public interface a_3 {
        Object c();
    }
}
