package n1;

/**
 * Stands in for CCT's LogResponse: a = nextRequestWaitMillis.
 */
public final class f_2 {
    public final long a;

    public f_2(long nextRequestWaitMillis) {
        this.a = nextRequestWaitMillis;
    }
}
