/*
 * Holds app-wide constants: a Play subscription-management URL template, a mutable share link and
 * timestamp, file-name prefixes, package-qualified intent actions and local event names.
 */
package app.preset.util

object AppConstants {
    /**
     * The %s placeholder takes the subscription sku via a format call, while the package parameter
     * is fixed.
     */
    val subscriptionUrlTemplate: String =
        "https://play.google.com/store/account/subscriptions?sku=%s&package=" + "com.presets.for.lightroom.mobile.presetlight"
    var lastTimestamp: Long = 0
    @JvmField
    var shareLink: String = "<STATIC Bit.ly LINK> "

    fun setShareLink(_shareLink: String) {
        shareLink = _shareLink
    }

    /*Values*/
    const val shareImageName: String = "share_image.png"
    const val presetPrefix: String = "ps_preset_"
    const val originalPrefix: String = "ps_original_"
    const val dngPrefix: String = "ps_dng_"
    const val subcategoryPrefix: String = "subcategory_"

    /*Actions*/
    val notificationAction: String = "com.presets.for.lightroom.mobile.presetlight" + ".ACTION_NOTIFICATION"
    val checkInternetAction: String = "com.presets.for.lightroom.mobile.presetlight" + ".ACTION_CHECK_INTERNET"
    val premiumPurchasedAction: String = "com.presets.for.lightroom.mobile.presetlight" + ".ACTION_PREMIUM_PURCHASED"
    val tempRateClickAction: String = "com.presets.for.lightroom.mobile.presetlight" + ".ACTION_TEMP_RATE_CLICK"


    /*LocalEvent*/
    val contentLoadedEvent: String = "CONTENT_LOADED"
    val networkAvailableEvent: String = "NETWORK_AVILABLE"
    val networkUnavailableEvent: String = "NETWORK_NOT_AVILABLE"

    val languageChangeEvent: String = "LANGUAGE_CHANGE"
}
