package q3;

/** Stands in for play-services-tasks' Continuation under its R8 name (b = then). */
public interface a_2 {
    Object b(g_2 task);
}
