package w1;

import com.google.android.datatransport.runtime.TransportContext;

/** Stands in for datatransport's AutoValue_PersistedEvent under its R8 name. */
public final class b_2 extends j_2 {
    private final Long id;
    private final TransportContext context;
    private final o1.m event;

    public b_2(Long id, TransportContext context, o1.m event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }

    @Override
    public Long b() {
        return id;
    }

    @Override
    public TransportContext c() {
        return context;
    }

    @Override
    public o1.m a() {
        return event;
    }
}
