package coroutines

/**
 * Stands in for kotlinx.coroutines' CompletedExceptionally: the final state of a coroutine that failed with cause.
 */
class ExceptionalResult(@JvmField val cause: Throwable)
