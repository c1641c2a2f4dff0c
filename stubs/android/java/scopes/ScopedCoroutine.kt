package scopes

import kotlin.coroutines.Continuation

/**
 * Stands in for kotlinx.coroutines' ScopeCoroutine as CoroutineRunner.runSuspend drives it: the coroutine is the
 * block's continuation; initParentJob() attaches it to its parent, makeCompletingOnce(state) completes it and
 * returns its final state (or the "waiting for children" marker Session.COMPLETING_WAITING_CHILDREN).
 */
abstract class ScopedCoroutine : Continuation<Any?> {
    abstract fun initParentJob()

    abstract fun makeCompletingOnce(proposedUpdate: Any?): Any?
}
