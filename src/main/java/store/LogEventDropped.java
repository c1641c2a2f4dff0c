package store;

/**
 * Stands in for datatransport's LogEventDropped (not in the served transport-runtime 3.0.0): why events were
 * dropped.
 */
public final class LogEventDropped {
    private LogEventDropped() {
    }

    public enum Reason {
        REASON_UNKNOWN,
        MESSAGE_TOO_OLD,
        CACHE_FULL,
        PAYLOAD_TOO_BIG,
        MAX_RETRIES_REACHED,
        INVALID_PAYLOD,
        SERVER_ERROR
    }
}
