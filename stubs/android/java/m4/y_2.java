package m4;

import java.util.HashMap;
import java.util.Map;

/** Stands in for firebase-messaging's RequestDeduplicator under its R8 name: b = the map of requests in flight. */
public final class y_2 {
    public final Map b = new HashMap();
}
