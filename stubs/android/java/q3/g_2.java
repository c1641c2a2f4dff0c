package q3;

/** Stands in for play-services-tasks' Task under its R8 name: g() = getResult, d() = continueWithTask(executor, continuation). */
public abstract class g_2 {
    public abstract Object g();

    public abstract g_2 d(Object executor, Object continuation);
}
