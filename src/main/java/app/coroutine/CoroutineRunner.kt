/*
 * Supplies a flag value as an Int, keeps shared mutable flags and settings, and runs a suspend
 * block directly on the caller's thread against a scoped coroutine.
 */
package app.coroutine

import com.facebook.imageutils.Session
import com.google.android.gms.internal.measurement.n_2
import config.Settings
import coroutines.ExceptionalResult
import coroutines.StateBox
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import measurement.FlagValueSupplier
import measurement.MeasurementFlags
import scopes.ScopedCoroutine

object CoroutineRunner : FlagValueSupplier {
    override fun get(): Any {
        val registry = MeasurementFlags.registry
        return n_2.m.a().e().toInt()
    }

    @Volatile
    @JvmField
    var initialized: Boolean = false

    @JvmField
    var failed: Boolean = false

    @JvmField
    var settings: Settings? = null

    @JvmField
    var active: Boolean = true

    // Runs the block in place on the coroutine and returns its result, or the suspended marker.
    @JvmStatic
    fun runSuspend(coroutine: ScopedCoroutine, receiver: Any?, block: suspend Any?.() -> Any?): Any? {
        // The parent job is attached before the block starts, so the coroutine is linked to its
        // parent while the block runs.
        coroutine.initParentJob()
        var result: Any?
        try {
            result = (block as (Any?, Continuation<Any?>) -> Any?).invoke(receiver, coroutine)
        } catch (th: Throwable) {
            // A thrown exception is wrapped rather than propagated here, so it goes through
            // completion like a normal result.
            result = ExceptionalResult(th)
        }
        var o2: Any? = COROUTINE_SUSPENDED
        if (result != o2) {
            val state = coroutine.makeCompletingOnce(result)
            // When completion has to wait on children, control falls through to the end and
            // returns the suspended marker.
            if (state != Session.COMPLETING_WAITING_CHILDREN) {
                if (state is ExceptionalResult) {
                    throw state.cause
                }
                // A boxed state is unwrapped to its inner value, but a box holding null is
                // returned as the box itself.
                val box = state as? StateBox
                if (box != null && box.state != null) {
                    o2 = box.state
                    return o2
                }
                return state
            }
        }
        return o2
    }
}
