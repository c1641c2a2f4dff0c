package l1;

/** Stands in for datatransport's Encoding under its R8 name (only passed along by the merged code). */
public final class b_2 {
}
