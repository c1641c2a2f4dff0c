package w1;

import com.google.android.datatransport.runtime.TransportContext;

/** Stands in for datatransport's PersistedEvent under its R8 name: b() = getId, c() = getTransportContext, a() = getEvent. */
public abstract class j_2 {
    public abstract Long b();

    public abstract TransportContext c();

    public abstract o1.m a();
}
