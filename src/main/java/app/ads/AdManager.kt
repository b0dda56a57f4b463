/*
 * Loads and shows Google Mobile Ads for one Context: an InterstitialAd kept in rewardedAd, a
 * RewardedVideoAd kept in interstitialAd, and native ads built through AdLoader. Most load and
 * show methods return early when MyApplication reports a premium purchase. All of them catch any
 * Exception and only print it. Ad events are passed on to adStateListener or rewardListener, and
 * when a rewardedAd opens or fails to load, a delayed task is posted on a Handler.
 */
package app.ads

import android.content.Context
import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.vallavo.R
import com.vallavo.base.MyApplication
import kotlin.jvm.internal.Ref

class AdManager(@JvmField var context: Context) {
    /**
     * This class never assigns it, so it stays null until it is set from outside.
     */
    @JvmField
    var interstitialAd: RewardedVideoAd? = null       // interstitialAd
    /**
     * Replaced by a new InterstitialAd on each loadRewardedAd call, and null until the first such
     * call.
     */
    var rewardedAd: InterstitialAd? = null          // rewardedAd
    @JvmField
    var adStateListener: AdStateListener? = null
    @JvmField
    var rewardListener: AdManager.RewardListener? = null
    /**
     * Built lazily by getAdRequest and shared by every load this class sends.
     */
    private var adRequest: AdRequest? = null

    init {
        // The normalised package name is computed but not stored
        context.getPackageName().replace("\\.".toRegex(), "_").toLowerCase()
    }

    /**
     * Acts only when a rewardedAd already exists: the old object is dropped, and loadRewardedAd
     * builds and loads a fresh one for adId.
     */
    fun reloadRewardedAd(adId: String) {
        try {
            if (MyApplication.getInstance().isPremiumPurchased) {
                return
            }
            if (rewardedAd != null) {
                rewardedAd = null
                loadRewardedAd(adId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAdRequest(): AdRequest {
        if (adRequest == null) {
            adRequest = AdRequest.Builder().build()
        }
        return adRequest!!
    }

    /**
     * Each call creates a new InterstitialAd for adId and, before calling loadAd, attaches a
     * listener that forwards load, open, close and failure events to adStateListener when it is
     * set.
     */
    fun loadRewardedAd(adId: String) {
        try {
            if (MyApplication.getInstance().isPremiumPurchased) {
                return
            }
            val ad = InterstitialAd(this.context)
            this.rewardedAd = ad
            ad.setAdUnitId(adId)
            this.rewardedAd!!.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    if (adStateListener != null) {
                        adStateListener!!.onAdLoaded()
                    }
                }

                override fun onAdClicked() {
                }

                override fun onAdClosed() {
                    if (adStateListener != null) {
                        adStateListener!!.onAdClosed()
                    }
                }

                override fun onAdOpened() {
                    if (adStateListener != null) {
                        adStateListener!!.onAdOpened()
                    }
                    // Ten seconds after the ad opens, a BannerAdLoadTask for this manager and adId
                    // runs on a Handler tied to the current thread's Looper.
                    val handler = Handler()
                    handler.postDelayed(BannerAdLoadTask(this@AdManager, adId), 10000)
                }

                override fun onAdImpression() {
                }

                override fun onAdFailedToLoad(i: Int) {
                    if (adStateListener != null) {
                        adStateListener!!.onAdFailedToLoad()
                    }
                    // After the failure is reported, a BannerAdRetryTask runs 40 seconds later;
                    // the error code i is not used.
                    val handler = Handler()
                    handler.postDelayed(
                        BannerAdRetryTask(this@AdManager, adId),
                        40000
                    )
                }
            })
            rewardedAd!!.loadAd(getAdRequest())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isRewardedAdLoaded(): Boolean {
        return if (rewardedAd == null) {
            false
        } else rewardedAd!!.isLoaded
    }

    fun isInterstitialLoaded(): Boolean {
        return if (interstitialAd == null) {
            false
        } else interstitialAd!!.isLoaded
    }

    /**
     * Requests again on the existing rewardedAd instead of creating one, and only when it exists,
     * is not loaded and is not already loading, so a call made during a load does nothing. Unlike
     * the other load methods, it does not check the premium flag.
     */
    fun retryRewardedLoad() {
        try {
            if (rewardedAd != null && !rewardedAd!!.isLoaded) {
                if (rewardedAd!!.isLoading) {
                    return
                }
                rewardedAd!!.loadAd(getAdRequest())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests one native ad for adId and hands it to NativeAdBinder together with
     * constraintLayout and view; the three ObjectRef boxes start empty and are shared with the
     * binder as mutable holders.
     */
    fun loadNativeAd(
        constraintLayout: ConstraintLayout?,
        view: View?,
        adId: String?
    ) {
        try {
            if (MyApplication.getInstance().isPremiumPurchased) {
                return
            }
            val nativeAdRef = Ref.ObjectRef<UnifiedNativeAd?>()
            val parentViewRef = Ref.ObjectRef<View?>()
            val adViewRef = Ref.ObjectRef<UnifiedNativeAdView?>()
            val adManager = this
            val binder = NativeAdBinder(
                nativeAdRef,
                parentViewRef,
                adManager,
                adViewRef,
                constraintLayout,
                view
            )
            // Video assets start muted, keep the SDK's own controls and request click-to-expand.
            val videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .setCustomControlsRequested(false)
                .setClickToExpandRequested(true)
                .build()
            val nativeOptions = NativeAdOptions.Builder()
                .setAdChoicesPlacement(2)
                .setVideoOptions(videoOptions)
                .setRequestMultipleImages(true)
                .setReturnUrlsForImageAssets(true)
                .build()
            // EmptyAdListener ignores every event, so a failed native load is neither reported nor
            // retried here.
            val adListener = EmptyAdListener()
            val adLoader = AdLoader.Builder(context, adId)
                .forUnifiedNativeAd(binder)
                .withNativeAdOptions(nativeOptions)
                .withAdListener(adListener)
                .build()
            adLoader.loadAd(getAdRequest())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads interstitialAd, a RewardedVideoAd, with the unit id from the interstitialAd string
     * resource, and only when the field is set and not already loaded.
     */
    fun loadInterstitialAd() {
        try {
            if (MyApplication.getInstance().isPremiumPurchased) {
                return
            }
            if (interstitialAd != null && !interstitialAd!!.isLoaded) {
                interstitialAd!!.loadAd(
                    context.getString(R.string.interstitialAd),
                    getAdRequest()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null rewardedAd makes the !! throw, and the catch only prints it, so no listener is told;
     * an ad that exists but is not loaded is reported to adStateListener as a load failure.
     */
    fun showRewardedAd() {
        try {
            if (MyApplication.getInstance().isPremiumPurchased) {
                return
            }
            if (rewardedAd!!.isLoaded) {
                rewardedAd!!.show()
            } else if (adStateListener != null) {
                adStateListener!!.onAdFailedToLoad()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same steps as showRewardedAd, but an interstitialAd that is not loaded is
     * reported to rewardListener instead.
     */
    fun showInterstitialAd() {
        try {
            if (MyApplication.getInstance().isPremiumPurchased) {
                return
            }
            if (interstitialAd!!.isLoaded) {
                interstitialAd!!.show()
            } else if (rewardListener != null) {
                rewardListener!!.onAdFailedToLoad()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from the AdListener set in loadRewardedAd; onAdFailedToLoad is also called from
     * showRewardedAd.
     */
    interface AdStateListener {
        fun onAdFailedToLoad()

        fun onAdClosed()

        fun onAdLoaded()

        fun onAdOpened()
    }

    /**
     * Called from RewardedAdAdapter; onAdFailedToLoad is also called from showInterstitialAd.
     */
    interface RewardListener {
        fun onRewardEarned()

        fun onAdOpened()

        fun onAdFailedToLoad()

        fun onAdLoaded()

        fun onRewardUnavailable()
    }

    class EmptyAdListener : AdListener() {

        override fun onAdLoaded() {

        }

        override fun onAdFailedToLoad(i: Int) {

        }

        override fun onAdClicked() {

        }

        override fun onAdImpression() {

        }

        override fun onAdLeftApplication() {
        }

        override fun onAdClosed() {

        }

        override fun onAdOpened() {

        }
    }
}
