package measurement

/**
 * Stands in for Play-services-measurement's flag value supplier: get() returns the flag's current value.
 */
interface FlagValueSupplier {
    fun get(): Any
}
