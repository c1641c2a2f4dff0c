package o1;

/** Stands in for datatransport's EventInternal under its R8 name: j() = toBuilder. */
public abstract class m {
    public abstract a_2 j();

    /** Stands in for EventInternal.Builder: b() = addMetadata, c() = build. */
    public abstract static class a_2 {
        public abstract a_2 b(String key, String value);

        public abstract m c();
    }
}
