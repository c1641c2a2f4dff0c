package q3;

/** Stands in for play-services-tasks' OnCompleteListener under its R8 name (d = onComplete). */
public interface c_2 {
    void d(g_2 task);
}
