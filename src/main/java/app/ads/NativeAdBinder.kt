package app.ads

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.vallavo.R
import com.vallavo.base.MyApplication
import kotlin.jvm.internal.Ref

class NativeAdBinder(
    val nativeAdRef: Ref.ObjectRef<UnifiedNativeAd?>,
    val parentViewRef: Ref.ObjectRef<View?>,
    val manager: AdManager,
    val adViewRef: Ref.ObjectRef<UnifiedNativeAdView?>,
    val container: ConstraintLayout?,
    val loadingView: View?
) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd) {
        // 1. Cleanup old ad resources
        nativeAdRef.element?.destroy()
        
        // 2. Bind new ad wrapper
        nativeAdRef.element = nativeAd
        
        // 3. Inflate new native ad layout wrapper
        val inflatedLayout = LayoutInflater.from(manager.context).inflate(R.layout.native_template, null)
        parentViewRef.element = inflatedLayout
        adViewRef.element = inflatedLayout.findViewById<View>(R.id.ad_view) as UnifiedNativeAdView
        
        container?.let { c ->
            if (c.childCount == 0) {
                val adView = adViewRef.element!!
                val inflatedParent = parentViewRef.element!!
                
                try {
                    if (!MyApplication.getInstance().isPremiumPurchased) {
                        // 4. Populate UI elements dynamically
                        adView.mediaView = adView.findViewById(R.id.ad_media)
                        adView.headlineView = adView.findViewById(R.id.ad_headline)
                        adView.bodyView = adView.findViewById(R.id.ad_body)
                        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
                        adView.priceView = adView.findViewById(R.id.ad_price)
                        adView.starRatingView = adView.findViewById(R.id.ad_stars)
                        adView.storeView = adView.findViewById(R.id.ad_store)
                        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

                        (adView.headlineView as TextView).text = nativeAd.headline

                        if (nativeAd.body == null) {
                            adView.bodyView.visibility = View.GONE
                        } else {
                            adView.bodyView.visibility = View.VISIBLE
                            (adView.bodyView as TextView).text = nativeAd.body
                        }

                        if (nativeAd.callToAction == null) {
                            adView.callToActionView.visibility = View.GONE
                        } else {
                            adView.callToActionView.visibility = View.VISIBLE
                            (adView.callToActionView as Button).text = nativeAd.callToAction
                        }

                        val icon = adView.findViewById<ImageView>(R.id.ad_app_icon)
                        val loadedIcon = nativeAd.icon
                        if (loadedIcon == null) {
                            icon.visibility = View.GONE
                        } else {
                            icon.setImageDrawable(loadedIcon.drawable)
                            icon.visibility = View.VISIBLE
                        }

                        if (nativeAd.price == null) {
                            adView.priceView.visibility = View.GONE
                        } else {
                            adView.priceView.visibility = View.VISIBLE
                            (adView.priceView as TextView).text = nativeAd.price
                        }

                        if (nativeAd.store == null) {
                            adView.storeView.visibility = View.GONE
                        } else {
                            adView.storeView.visibility = View.VISIBLE
                            (adView.storeView as TextView).text = nativeAd.store
                        }

                        if (nativeAd.advertiser == null) {
                            adView.advertiserView.visibility = View.GONE
                        } else {
                            (adView.advertiserView as TextView).text = nativeAd.advertiser
                            adView.advertiserView.visibility = View.VISIBLE
                        }

                        adView.setNativeAd(nativeAd)

                        // Lifecycle callbacks are attached only when the ad carries video content
                        val vc = nativeAd.videoController
                        val hasVideoContent = vc.hasVideoContent()
                        if (hasVideoContent) {
                            vc.setVideoLifecycleCallbacks(NoOpAdCallback())
                        }
                        
                        loadingView?.visibility = View.VISIBLE
                        
                        c.removeAllViews()
                        c.addView(inflatedParent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
