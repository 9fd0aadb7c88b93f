package app.ads.banner

/**
 * Run after the purchase: the user is pro now, so resumeBanner destroys and hides the banner.
 */
class AdsDestroyLambda(private val ads: BannerAds) : () -> Unit {
    override fun invoke() {
        ads.resumeBanner(false)
    }
}
