package n1;

import java.util.List;

/**
 * Stands in for CCT's BatchedLogRequest: the log requests one upload sends, encoded as JSON by b4.f_2.
 */
public final class g_2 {
    public final List<Object> a;

    public g_2(List<Object> logRequests) {
        this.a = logRequests;
    }
}
