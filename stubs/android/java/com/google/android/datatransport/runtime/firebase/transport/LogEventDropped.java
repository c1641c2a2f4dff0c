package com.google.android.datatransport.runtime.firebase.transport;

/**
 * Stands in for datatransport's LogEventDropped, which the served transport-runtime 3.0.0 does not have; only
 * its Reason values are used by the merged library code.
 */
public final class LogEventDropped {
    /**
     * Unlike the real class, which is built with a count and a reason, this one cannot be created.
     */
    private LogEventDropped() {
    }

    public enum Reason {
        REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR
    }
}
