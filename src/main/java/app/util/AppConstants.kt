/*
 * Holds shared preference keys, intent extra and action strings, file name prefixes and two
 * counters in one singleton.
 */
package app.util

object AppConstants {

    val EXTRA_COUNTRY_CODE = "com.presets.for.lightroom.mobile.presetlight.COUNTRY_CODE"
    val KEY_REFERRAL_SENT = "IS_REFERRAL_SENT"
    
    /**
     * Ends with an empty id parameter, so callers append a package name.
     */
    val PLAY_STORE_URL = "https://play.google.com/store/apps/details?id="

    /**
     * Has one %s placeholder, filled by String.format.
     */
    val SUBSCRIPTIONS_URL_FORMAT = "https://play.google.com/store/account/subscriptions?sku=%s&package=com.presets.for.lightroom.mobile.presetlight"

    var SHORT_LINK_PREFIX = "<STATIC Bit.ly LINK> "

    val SHARE_IMAGE_FILE = "share_image.png"

    val PRESET_FILE_PREFIX = "ps_preset_"

    val ORIGINAL_FILE_PREFIX = "ps_original_"

    val DNG_FILE_PREFIX = "ps_dng_"

    val SUBCATEGORY_PREFIX = "subcategory_"

    @JvmField
    val ACTION_PREMIUM_PURCHASED = "com.presets.for.lightroom.mobile.presetlight.ACTION_PREMIUM_PURCHASED"

    /**
     * Receivers compare the raw strings, so these values must stay exactly as written.
     */
    val CONTENT_LOADED_ACTION = "CONTENT_LOADED"
    val NETWORK_AVAILABLE_ACTION = "NETWORK_AVILABLE"
    val NETWORK_UNAVAILABLE_ACTION = "NETWORK_NOT_AVILABLE"
    val LANGUAGE_CHANGE_ACTION = "LANGUAGE_CHANGE"
    val SETTING_SALE_CLICK_ACTION = "SETTING_SALE_CLICK"

    val EXTRA_COUNTRY_NAME = "com.presets.for.lightroom.mobile.presetlight.COUNTRY_NAME"

    val EXTRA_STATE_NAME = "com.presets.for.lightroom.mobile.presetlight.STATE_NAME"

    val EXTRA_STATE_CODE = "com.presets.for.lightroom.mobile.presetlight.STATE_CODE"

    val EXTRA_CITY_NAME = "com.presets.for.lightroom.mobile.presetlight.CITY_NAME"

    /**
     * Both counters live only in memory and restart from zero in each process.
     */
    var launchCount = 0

    var lastShown: Long = 0

    init {
        if (AppHelper.isAppRated) {
        }
    }
}
