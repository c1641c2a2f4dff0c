package m4;

/** Stands in for firebase-messaging's direct executor under its R8 name (k_2.m). */
public final class k_2 {
    public static final Object m = (java.util.concurrent.Executor) Runnable::run;

    private k_2() {
    }
}
