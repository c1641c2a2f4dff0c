package w1;

import o1.q_2;

/** Stands in for datatransport's PersistedEvent under its R8 name: b() = getId, c() = getTransportContext, a() = getEvent. */
public abstract class j_2 {
    public abstract Long b();

    public abstract q_2 c();

    public abstract o1.m a();
}
