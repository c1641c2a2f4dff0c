package w1;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

/**
 * Stands in for datatransport's ClientHealthMetricsStore (not in the served transport-runtime 3.0.0):
 * b() = loadClientMetrics(), c(...) = recordLogEventDropped(count, reason, logSource), f() = resetClientMetrics().
 */
public interface c_2 {
    Object b();

    void c(int count, LogEventDropped.Reason reason, String logSource);

    void f();
}
