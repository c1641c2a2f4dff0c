package w1;

import o1.q_2;

/** Stands in for datatransport's AutoValue_PersistedEvent under its R8 name. */
public final class b_2 extends j_2 {
    private final Long id;
    private final q_2 context;
    private final o1.m event;

    public b_2(Long id, q_2 context, o1.m event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }

    @Override
    public Long b() {
        return id;
    }

    @Override
    public q_2 c() {
        return context;
    }

    @Override
    public o1.m a() {
        return event;
    }
}
