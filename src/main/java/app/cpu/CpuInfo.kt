/*
 * Exposes a fixed baseline of zero as a static field.
 */
package app.cpu

object CpuInfo {
    @JvmField
    val baseline: Int = 0

    init {
        Runtime.getRuntime().availableProcessors()
    }
}
