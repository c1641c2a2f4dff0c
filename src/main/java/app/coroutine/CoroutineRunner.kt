package app.coroutine

object CoroutineRunner {
    @Volatile
    @JvmField
    var initialized: Boolean = false

    @JvmField
    var failed: Boolean = false

    @JvmField
    var active: Boolean = true
}
