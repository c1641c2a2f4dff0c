package measurement

/**
 * Stands in for Play-services-measurement's flag registry: the suppliers by flag name.
 */
object MeasurementFlags {
    @JvmStatic
    val registry: MutableMap<String, FlagValueSupplier> = HashMap()
}
