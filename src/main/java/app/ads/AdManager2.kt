package app.ads

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.preset.util.PreferenceStore
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.vallavo.R
import com.vallavo.base.MyApplication
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList

class AdManager2(val context: Context) {
    var interstitialAd: InterstitialAd? = null
    @JvmField
    var rewardedVideoAd: RewardedVideoAd? = null
    val settings: PreferenceStore
    @JvmField
    var interstitialCallback: InterstitialCallback? = null
    @JvmField
    var rewardedCallback: RewardedCallback? = null
    var nativeAdLoaded: Boolean = false
    var rewardedLoading = false


    // Click tracking hook; currently does nothing.
    fun trackClick(context: Context, adType: String) {

    }

    // Impression tracking hook; currently does nothing.
    fun trackImpression(context: Context, adType: String) {


    }

    fun reloadInterstitial(adId: String) {
        try {
            // Premium users never reach any load, so no callback fires for them.
            if (MyApplication.getInstance().isPremiumPurchased()) {
                return
            }

            // This only reloads an existing instance. If no interstitial was ever created, the
            // call does nothing.
            interstitialAd?.let {

                it.destroy()
                interstitialAd = null
                loadInterstitial(adId)


            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadInterstitial(adId: String) {
        try {
            if (MyApplication.getInstance().isPremiumPurchased()) {
                return
            }

            // Each call replaces the field without destroying the previous instance.
            interstitialAd = InterstitialAd(context, adId)
            interstitialAd!!.loadAd(interstitialAd!!.buildLoadAdConfig()
                .withAdListener(object : InterstitialAdListener {
                    override fun onError(ad: Ad, adError: AdError) {


                        // The callback is cleared after its first failure, so a caller must set it
                        // again before the next attempt.
                        interstitialCallback?.let {
                            it.onFailed()
                            interstitialCallback = null
                        }
                        // Handler() binds to the calling thread's Looper. The load task for the
                        // same adId runs 40000 ms (40 s) later.
                        Handler().postDelayed(
                            InterstitialAdLoadTask(
                                this@AdManager2,
                                adId
                            ), 40000
                        )


                    }

                    override fun onAdLoaded(ad: Ad) {


                        interstitialCallback?.let {
                            it.onLoaded()
                        }
                    }

                    override fun onAdClicked(ad: Ad) {
                        trackClick(context, "interstitial")


                    }

                    override fun onLoggingImpression(ad: Ad) {
                        trackImpression(context, "interstitial")

                    }

                    override fun onInterstitialDisplayed(ad: Ad) {
                        interstitialCallback?.let {
                            it.onShown()
                        }

                    }

                    override fun onInterstitialDismissed(ad: Ad) {


                        // The callback is cleared once dismissed, so each show needs a freshly set
                        // callback.
                        interstitialCallback?.let {
                            it.onDismissed()
                            interstitialCallback = null
                        }
                        // The retry task for the same adId is queued 10000 ms (10 s) after
                        // dismissal.
                        Handler().postDelayed(
                            InterstitialAdRetryTask(
                                this@AdManager2,
                                adId
                            ), 10000
                        )

                    }


                }).build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        // Logs the hashes of the app's signing certificates.
        try {
            // The digest result is only logged. Settings is assigned after this block, so nothing
            // here may read it. Exceptions other than the two caught below propagate out of the
            // constructor.
            val info = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            // One SHA digest is logged per signing certificate, encoded as Base64.
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }


        this.settings = PreferenceStore(context)


    }


    fun loadRewardedVideo() {
        try {
            if (MyApplication.getInstance().isPremiumPurchased()) {
                return
            }


            rewardedVideoAd = RewardedVideoAd(context, context.getString(R.string.fb_video_ad_id))
            rewardedVideoAd!!.loadAd(
                rewardedVideoAd!!.buildLoadAdConfig()
                    .withAdListener(object : RewardedVideoAdListener {
                        override fun onError(ad: Ad, adError: AdError) {
                            // Error, loaded and closed are the only places that clear
                            // rewardedLoading, which preloadRewardedVideo sets.
                            rewardedLoading = false
                            // Unlike the interstitial callback, this one is kept after firing, so
                            // it also receives later load results.
                            rewardedCallback?.let {
                                it.onFailed()
                            }

                        }

                        override fun onAdLoaded(ad: Ad) {
                            rewardedLoading = false
                            rewardedCallback?.let {
                                it.onLoaded()
                            }
                        }

                        override fun onAdClicked(ad: Ad) {
                            trackClick(context, "rewarded_video")

                        }

                        override fun onLoggingImpression(ad: Ad) {
                            trackImpression(context, "rewarded_video")
                        }

                        override fun onRewardedVideoCompleted() {


                            rewardedCallback?.let {
                                it.onCompleted()

                            }
                        }

                        override fun onRewardedVideoClosed() {
                            rewardedLoading = false
                            rewardedCallback?.let {
                                it.onClosed()
                            }
                            // The destroy task runs 10 s after the video is closed.
                            Handler().postDelayed(
                                RewardedAdDestroyTask(
                                    this@AdManager2
                                ), 10000
                            )
                        }

                    }).build()
            )
        } catch (e: Exception) {
            e.printStackTrace()

            // A synchronous failure while building or loading is reported through the same
            // onFailed path as an SDK error.
            rewardedCallback?.let {
                it.onFailed()
            }
        }

    }


    fun isInterstitialLoaded(): Boolean {
        // This is false when no instance exists yet.
        return interstitialAd?.let {

            it.isAdLoaded
        } ?: false
    }

    fun isRewardedVideoLoaded(): Boolean {
        return rewardedVideoAd?.let {
            it.isAdLoaded
        } ?: false
    }


    fun preloadInterstitial() {
        try {
            if (MyApplication.getInstance().isPremiumPurchased()) {
                return
            }

            // It only reloads an existing instance and never creates one.
            interstitialAd?.let {
                if (it.isAdLoaded) {
                } else {
                    it.loadAd()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun preloadRewardedVideo() {

        try {
            if (MyApplication.getInstance().isPremiumPurchased()) {
                return
            }

            // The flag blocks repeated loads. It is set even when no instance exists or the ad is
            // already loaded, and then stays set until a listener callback clears it.
            if (!rewardedLoading) {
                rewardedLoading = true
                rewardedVideoAd?.let {

                    if (it.isAdLoaded) {


                    } else {
                        it.loadAd()
                    }

                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    fun loadNativeAd(
        adContainer: View?,
        secondaryView: View?,
        nativeAdId: String?,
        admobNativeAdId: String?
    ) {
        try {
            if (MyApplication.getInstance().isPremiumPurchased()) {
                return
            }

            val nativeAd = NativeAd(context, nativeAdId)
            nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                    .withAdListener(object : NativeAdListener {
                        override fun onError(ad: Ad, adError: AdError) {


                            try {

                                // The fallback below runs only when there is a container and
                                // AD_STATUS is 2.
                                nativeAdLoaded = false
                                adContainer?.let {

                                    if (settings.getInt("AD_STATUS") == 2) {
                                    if (MyApplication.getInstance().admobAdManager != null) {
                                        // The cast assumes a ConstraintLayout. Any other container
                                        // throws here, and the catch then skips the retry
                                        // scheduling below.
                                        MyApplication.getInstance().admobAdManager!!
                                            .loadNativeAd(
                                                adContainer as ConstraintLayout,
                                                secondaryView,
                                                admobNativeAdId
                                            )
                                    }
                                }

                                }
                                // This retry is scheduled 40 s later with the same ids, even when
                                // adContainer is null.
                                Handler().postDelayed(
                                    AdmobBannerLoadTask(
                                        this@AdManager2,
                                        adContainer,
                                        secondaryView,
                                        nativeAdId,
                                        admobNativeAdId
                                    ), 40000
                                )

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                        }

                        override fun onAdLoaded(ad: Ad) {
                            // The flag is set before the checks below, so the else branch is the
                            // one that renders the ad.
                            nativeAdLoaded = true
                            try {

                                // Premium is checked again because it may have been bought while
                                // the request was in flight.
                                if (MyApplication.getInstance().isPremiumPurchased()) {
                                    return
                                }


                                if (adContainer != null) {

                                    if (!nativeAdLoaded) {
                                        nativeAdLoaded = false
                                        if (settings.getInt("AD_STATUS") == 2) {
                                            if (MyApplication.getInstance().admobAdManager != null) {
                                                MyApplication.getInstance().admobAdManager!!
                                                    .loadNativeAd(
                                                        adContainer as ConstraintLayout,
                                                        secondaryView,
                                                        context.getString(R.string.admob_test_native_id)
                                                    )
                                            }
                                        }

                                    } else {
                                        // The view is inflated without a parent. Only
                                        // ConstraintLayout and RelativeLayout containers receive
                                        // it, and for any other type it is filled but never
                                        // attached.
                                        LayoutInflater.from(context)
                                            .inflate(R.layout.item_native_fb, null).also {
                                                if (adContainer is ConstraintLayout) {
                                                    adContainer.addView(it)
                                                } else if (adContainer is RelativeLayout) {
                                                    adContainer.addView(it)
                                                }
                                                // Any earlier registration is dropped before the new
                                                // views are registered.
                                                nativeAd.unregisterView()

                                                it.findViewById<AppCompatTextView>(R.id.nativeAdTitle).setText(nativeAd.advertiserName)
                                                it.findViewById<AppCompatTextView>(R.id.nativeAdBody).setText(nativeAd.adSocialContext)
                                                it.findViewById<AppCompatTextView>(R.id.nativeAdCallToAction).setText(nativeAd.adCallToAction)
                                                // INVISIBLE keeps the button's space in the layout
                                                // when there is no call to action.
                                                if (nativeAd.hasCallToAction()) {
                                                    it.findViewById<AppCompatTextView>(R.id.nativeAdCallToAction).visibility = View.VISIBLE
                                                } else {
                                                    it.findViewById<AppCompatTextView>(R.id.nativeAdCallToAction).visibility =
                                                        View.INVISIBLE
                                                }
                                                it.findViewById<AppCompatTextView>(R.id.nativeAdSocialContext).setText(nativeAd.sponsoredTranslation)
                                                val adChoicesView =
                                                    AdOptionsView(context, nativeAd, it.findViewById<NativeAdLayout>(R.id.native_ad_container))
                                                it.findViewById<LinearLayout>(R.id.ad_choices_container).addView(adChoicesView)
                                                // The media view, title and call-to-action are the
                                                // only tappable parts. The body and social text are
                                                // not.
                                                val clickableViews: MutableList<View> = ArrayList()
                                                clickableViews.add(it.findViewById<MediaView>(R.id.nativeAdMedia))
                                                clickableViews.add(it.findViewById<AppCompatTextView>(R.id.nativeAdTitle))
                                                clickableViews.add(it.findViewById<AppCompatTextView>(R.id.nativeAdCallToAction))
                                                nativeAd.registerViewForInteraction(
                                                    it.findViewById<RelativeLayout>(R.id.bottomlayout),
                                                    it.findViewById<MediaView>(R.id.nativeAdIconView),
                                                    it.findViewById<MediaView>(R.id.nativeAdMedia),
                                                    clickableViews
                                                )
                                                // The card, the container and the optional secondary
                                                // view are all revealed only after binding succeeds.
                                                it.findViewById<CardView>(R.id.main_ad_co).visibility = View.VISIBLE
                                                adContainer.visibility = View.VISIBLE
                                                secondaryView?.visibility = View.VISIBLE

                                                it.findViewById<RelativeLayout>(R.id.bottomlayout).visibility = View.VISIBLE


                                            }


                                    }


                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onAdClicked(ad: Ad) {
                            trackClick(context, "native")

                        }

                        override fun onLoggingImpression(ad: Ad) {
                            trackImpression(context, "native")
                        }

                        override fun onMediaDownloaded(ad: Ad) {}
                    }).build()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    fun showInterstitial() {
        try {
            if (MyApplication.getInstance().isPremiumPurchased()) {
                return
            }

            // With no interstitial instance, the !! throws and the catch swallows it, so no
            // callback fires.
            if (interstitialAd!!.isAdLoaded) {
                interstitialAd!!.show()
            } else {
                // When AD_STATUS is 2, an unloaded interstitial falls back to the admob rewarded
                // ad. Otherwise the caller is told it failed.
                if (settings.getInt("AD_STATUS") == 2) {
                    if (MyApplication.getInstance().admobAdManager != null) {
                        MyApplication.getInstance().admobAdManager!!.showRewardedAd()
                    }
                } else {
                    interstitialCallback?.let {
                        it.onFailed()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showRewardedVideo() {
        try {
            if (MyApplication.getInstance().isPremiumPurchased()) {
                return
            }

            // With no rewarded instance, this throws and is swallowed, so onFailed is not called.
            if (rewardedVideoAd!!.isAdLoaded) {

                rewardedVideoAd!!.show()

            } else {

                rewardedCallback?.let {
                    it.onFailed()
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * This callback is kept across loads and shows. onCompleted and onClosed are separate SDK
     * events.
     */
    interface RewardedCallback {
        fun onLoaded()
        fun onFailed()
        fun onClosed()

        fun onCompleted()
    }

    /**
     * This callback is cleared after onFailed from a load error and after onDismissed.
     */
    interface InterstitialCallback {
        fun onLoaded()
        fun onFailed()
        fun onDismissed()
        fun onShown()
    }
}
