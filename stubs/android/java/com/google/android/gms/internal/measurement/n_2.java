package com.google.android.gms.internal.measurement;

/**
 * Stands in for the Play-services-measurement flag that CoroutineRunner.get() supplies (the measurement library
 * is not served): m is the flag, a() its current holder, e() its numeric value.
 */
public final class n_2 {
    public static final n_2 m = new n_2();

    private long value;

    public final n_2 a() {
        return this;
    }

    public final Long e() {
        return value;
    }
}
