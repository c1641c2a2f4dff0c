package q3;

/**
 * Stands in for the Task that firebase-messaging's FcmBroadcastProcessor.bindToMessagingService returns (m4.l_2.a)
 * under its R8 name: d() = continueWithTask(executor, continuation), as the merged code calls it with an untyped
 * continuation.
 */
public abstract class g_2 {
    public abstract g_2 d(Object executor, Object continuation);
}
