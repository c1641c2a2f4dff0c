/*
 * apply reads no rows and leaves list unchanged, unlike the library.
 */
package w1;

import java.util.List;

import com.google.android.datatransport.runtime.TransportContext;

/**
 * Stands in for the merged SQLiteEventStore lambda (R8 name p_2) that loads the event rows of a cursor into a
 * list for one transport context.
 */
public final class p_2 implements r_2.a_2 {
    public final r_2 store;
    public final List list;
    public final TransportContext context;
    public final int kind;

    public p_2(r_2 store, List list, TransportContext context, int kind) {
        this.store = store;
        this.list = list;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) {
        return null;
    }
}
