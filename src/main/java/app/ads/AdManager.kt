package app.ads

import android.content.Context
import android.os.Handler
import android.os.RemoteException
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.internal.ads.zzaei
import com.vallavo.base.MyApplication
import d.d.b.d.a.b_2
import d.d.b.d.a.c_2
import d.d.b.d.a.d_2
import d.d.b.d.a.k_2
import d.d.b.d.a.r
import d.d.b.d.a.t.i_2
import d.d.b.d.h.a.bh
import d.d.b.d.h.a.gi2
import d.d.b.d.h.a.hg2
import d.d.b.d.h.a.m5
import d.d.b.d.h.a.oa
import d.d.b.d.h.a.sf2
import d.d.b.d.h.a.wf2
import d.d.b.d.h.a.xe2
import kotlin.jvm.internal.Ref

class AdManager(var context: Context) {
    var interstitialAd: bh? = null       // interstitialAd
    var rewardedAd: k_2? = null          // rewardedAd
    var adStateListener: AdStateListener? = null
    var rewardListener: AdManager.RewardListener? = null
    private var adRequest: d_2? = null

    init {
        // The normalised package name is computed but not stored
        context.getPackageName().replace("\\.".toRegex(), "_").toLowerCase()
    }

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

    fun getAdRequest(): d_2 {
        if (adRequest == null) {
            adRequest = d_2(d_2.a())
        }
        return adRequest!!
    }

    fun loadRewardedAd(adId: String) {
        try {
            if (MyApplication.getInstance().isPremiumPurchased) {
                return
            }
            val ad = k_2(this.context)
            this.rewardedAd = ad
            ad.d(adId)
            this.rewardedAd!!.c(object : b_2() {
                override fun A() {
                    if (adStateListener != null) {
                        adStateListener!!.onAdLoaded()
                    }
                }

                override fun n() {
                }

                override fun B() {
                    if (adStateListener != null) {
                        adStateListener!!.onAdClosed()
                    }
                }

                override fun i() {
                    if (adStateListener != null) {
                        adStateListener!!.onAdOpened()
                    }
                    val handler = Handler()
                    handler.postDelayed(BannerAdLoadTask(this@AdManager, adId), 10000)
                }

                override fun z() {
                }

                override fun j(i: Int) {
                    if (adStateListener != null) {
                        adStateListener!!.onAdFailedToLoad()
                    }
                    val handler = Handler()
                    handler.postDelayed(
                        BannerAdRetryTask(this@AdManager, adId),
                        40000
                    )
                }
            })
            rewardedAd!!.b(getAdRequest())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isRewardedAdLoaded(): Boolean {
        return if (rewardedAd == null) {
            false
        } else rewardedAd!!.a()
    }

    fun isInterstitialLoaded(): Boolean {
        return if (interstitialAd == null) {
            false
        } else interstitialAd!!.a()
    }

    fun retryRewardedLoad() {
        try {
            if (rewardedAd != null && !rewardedAd!!.a()) {
                val client: gi2 = rewardedAd!!.a_4
                try {
                    val remoteAd = client.e
                    if (remoteAd != null && remoteAd.z()) {
                        return
                    }
                } catch (e: RemoteException) {
                    d.d.b.d.e.l.l.a.z2("#007 Could not call remote method.", e)
                }
                rewardedAd!!.b(getAdRequest())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadNativeAd(
        constraintLayout: ConstraintLayout?,
        view: View?,
        adId: String
    ) {
        try {
            if (MyApplication.getInstance().isPremiumPurchased) {
                return
            }
            val nativeAdRef = Ref.ObjectRef<i_2?>()
            val parentViewRef = Ref.ObjectRef<View?>()
            val adViewRef = Ref.ObjectRef<UnifiedNativeAdView?>()
            val context = this.context
            d.d.b.d.c.a.j(context, "context cannot be null")
            val adManager = this
            val adLoaderBuilder = sf2(wf2.a.c, context, adId, oa()).b(
                context,
                false
            ) as hg2
            val binder = NativeAdBinder(
                nativeAdRef,
                parentViewRef,
                adManager,
                adViewRef,
                constraintLayout,
                view
            )
            try {
                adLoaderBuilder.K6(m5(binder))
            } catch (e: RemoteException) {
                d.d.b.d.e.l.l.a.r2("Failed to add google native ad listener", e)
            }
            val videoOptionsBuilder = r.a()
            videoOptionsBuilder.c = true
            videoOptionsBuilder.b = false
            videoOptionsBuilder.a = true
            var adLoader: c_2? = null
            val videoOptions = r(videoOptionsBuilder, null)
            val nativeOptionsBuilder = d.d.b.d.a.t.c_2.a()
            nativeOptionsBuilder.c = 2
            nativeOptionsBuilder.e = videoOptions
            nativeOptionsBuilder.g = true
            nativeOptionsBuilder.d = true
            val nativeOptions = nativeOptionsBuilder.a()
            try {
                adLoaderBuilder.c2(zzaei(nativeOptions))
            } catch (e: RemoteException) {
                d.d.b.d.e.l.l.a.r2("Failed to specify native ad options", e)
            }
            val adListener = EmptyAdListener()
            try {
                adLoaderBuilder.q6(xe2(adListener))
            } catch (e: RemoteException) {
                d.d.b.d.e.l.l.a.r2("Failed to set AdListener.", e)
            }
            try {
                adLoader = c_2(context, adLoaderBuilder.O1())
            } catch (e: RemoteException) {
                d.d.b.d.e.l.l.a.l2("Failed to build AdLoader.", e)
            }
            adLoader!!.a(getAdRequest())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadInterstitialAd() {
        try {
            if (MyApplication.getInstance().isPremiumPurchased) {
                return
            }
            if (interstitialAd != null && !interstitialAd!!.a()) {
                interstitialAd!!.b(
                    context.getString(R.string.interstitialAd),
                    getAdRequest()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showRewardedAd() {
        try {
            if (MyApplication.getInstance().isPremiumPurchased) {
                return
            }
            if (rewardedAd!!.a()) {
                rewardedAd!!.f()
            } else if (adStateListener != null) {
                adStateListener!!.onAdFailedToLoad()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showInterstitialAd() {
        try {
            if (MyApplication.getInstance().isPremiumPurchased) {
                return
            }
            if (interstitialAd!!.a()) {
                val ad = interstitialAd!!
                synchronized(ad.c) {
                    val remoteAd = ad.a_4
                    if (remoteAd != null) {
                        try {
                            remoteAd.show()
                        } catch (e: RemoteException) {
                            d.d.b.d.e.l.l.a.z2("#007 Could not call remote method.", e)
                        }
                    }
                }
            } else if (rewardListener != null) {
                rewardListener!!.onAdFailedToLoad()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface AdStateListener {
        fun onAdFailedToLoad()

        fun onAdClosed()

        fun onAdLoaded()

        fun onAdOpened()
    }

    interface RewardListener {
        fun onRewardEarned()

        fun onAdOpened()

        fun onAdFailedToLoad()

        fun onAdLoaded()

        fun onRewardUnavailable()
    }

    class EmptyAdListener : b_2() {

        override fun A() {

        }

        override fun j(i: Int) {

        }

        override fun n() {

        }

        override fun z() {

        }

        override fun w() {
        }

        override fun B() {

        }

        override fun i() {

        }
    }
}
