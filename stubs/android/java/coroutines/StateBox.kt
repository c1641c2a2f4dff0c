package coroutines

/**
 * Stands in for kotlinx.coroutines' IncompleteStateBox: a boxed final state, unwrapped with state.
 */
class StateBox(@JvmField val state: Any?)
