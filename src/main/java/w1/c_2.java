package w1;

/**
 * Stands in for datatransport's ClientHealthMetricsStore (not in the served transport-runtime 3.0.0):
 * b() = loadClientMetrics(), f() = resetClientMetrics().
 */
public interface c_2 {
    Object b();

    void f();
}
