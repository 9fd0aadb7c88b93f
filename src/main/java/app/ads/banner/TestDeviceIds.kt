/*
 * Device IDs that buildAdRequest registers with AdMob as test devices.
 */
package app.ads.banner

object TestDeviceIds {
    val testDeviceIds = listOf(
        "F036462BB37493FBF5D452F0B961862D", "", ""
    )

}
