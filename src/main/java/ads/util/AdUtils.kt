/*
 * Collects static helpers called from Java through @JvmField and @JvmStatic: argument and null
 * checks, a hashed device id, the launch of an ad overlay, and shared singleton instances.
 * showAdOverlay takes one of two paths depending on the parcel it gets. It either packs the parcel
 * into an Intent for the ad activity, or it notifies the parcel's listeners and hands the overlay
 * to OverlayLauncher. The class also implements un0 and ValueSupplier through its two zza
 * overrides, which keep no state of their own.
 */
package ads.util

import adoverlay.OverlayLauncher
import adservices.AdServices
import adsupport.ActivityLauncher
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import callbacks.IndexedCallback
import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel
import com.google.android.gms.internal.ads.oz
import com.google.android.gms.internal.ads.un0
import com.google.android.gms.internal.measurement.r9_2
import com.google.android.gms.internal.play_billing.n1_2
import com.google.android.gms.internal.play_billing.o1_2
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID
import measurement.FlagRegistry
import measurement.ValueSupplier

class AdUtils : un0, ValueSupplier {

    /**
     * Does nothing beyond the cast, so any argument that is not an oz, null included, ends in an
     * exception.
     */
    override fun zza(obj: Any?) {
        obj as oz
    }

    companion object {
        /**
         * AD_CALLBACK and FLAG_SUPPLIER are two separate AdUtils instances, not one shared object.
         */
        @JvmField
        val AD_CALLBACK = AdUtils()

        @JvmField
        val PLAY_BILLING_HELPER = n1_2()

        @JvmField
        val PLAY_BILLING_HANDLER = o1_2()

        @JvmField
        val FLAG_SUPPLIER = AdUtils()

        @JvmField
        val INDEXED_CALLBACK = IndexedCallback(5)

        /**
         * Throws IllegalArgumentException with obj as its message when z is false, and returns
         * silently when z is true.
         */
        @JvmStatic
        fun checkArgument(obj: String?, z: Boolean) {
            if (!z) {
                throw IllegalArgumentException(obj)
            }
        }

        @JvmStatic
        fun checkNotNull(obj: Any?) {
            if (obj == null) {
                throw NullPointerException("Argument must not be null")
            }
        }

        /**
         * Same test as checkNotNull, differing only in the message text.
         */
        @JvmStatic
        fun checkProvidesNotNull(obj: Any?) {
            if (obj == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        // Derives a stable id from the Wi-Fi MAC address and ANDROID_ID.
        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun getDeviceId(context: Context): String {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // A null MAC or ANDROID_ID is replaced by a fixed fallback string, so the method still
            // returns an id, and devices missing both values all get the same one.
            val macAddress = wifiManager.connectionInfo.macAddress ?: "000000000000"
            val squareandroidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                ?: "0000000000000000"
            val md = MessageDigest.getInstance("SHA-256")
            md.reset()
            // Order matters: the MAC bytes are hashed before the ANDROID_ID bytes, so swapping the
            // two updates changes every id.
            md.update(macAddress.toByteArray(Charset.forName("UTF-8")))
            md.update(squareandroidId.toByteArray(Charset.forName("UTF-8")))
            // nameUUIDFromBytes hashes the 32-byte SHA-256 digest again with MD5 and returns a
            // version 3 UUID, printed as 8-4-4-4-12 hex groups.
            return UUID.nameUUIDFromBytes(md.digest()).toString().lowercase(Locale.getDefault())
        }

        @JvmStatic
        fun showAdOverlay(context: Context, adOverlayInfoParcel: AdOverlayInfoParcel, shouldCallOnOverlayOpened: Boolean) {
            // The Intent path runs unless E equals 4 and w is null; only that exact combination
            // reaches the in-process path further down.
            if (adOverlayInfoParcel.E != 4 || adOverlayInfoParcel.w != null) {
                val intent = Intent()
                intent.setClassName(context, "com.google.android.gms.ads.AdActivity")
                intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar", adOverlayInfoParcel.G.x)
                intent.putExtra("shouldCallOnOverlayOpened", shouldCallOnOverlayOpened)
                val bundle = Bundle(1)
                // The parcel goes inside a one-entry Bundle, and that Bundle is stored as an extra
                // under the same key.
                bundle.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", adOverlayInfoParcel)
                intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", bundle)
                // A launch flag is added only when the context is not an Activity.
                if (context !is Activity) {
                    intent.addFlags(268435456)
                }
                val activityLauncher = AdServices.instance.activityLauncher
                ActivityLauncher.start(context, intent)

                return
            }
            // The parcel's listeners are notified before the overlay launches, and each one is
            // skipped when null.
            val clickListener = adOverlayInfoParcel.v
            clickListener?.onAdClicked()
            val overlayListener = adOverlayInfoParcel.S
            overlayListener?.h0()
            val activity: Activity? = adOverlayInfoParcel.x.i()
            val overlay = adOverlayInfoParcel.u

            var launchContext = context
            // The overlay starts from the activity returned by x.i() only when the overlay exists,
            // its D flag is true and that activity is not null; otherwise the caller's context is
            // used.
            if (overlay != null && overlay.D && activity != null) {
                launchContext = activity
            }
            val overlayLauncher = AdServices.instance.overlayLauncher
            val overlayParams = if (overlay != null) overlay.C else null
            OverlayLauncher.launch(launchContext, overlay, adOverlayInfoParcel.C, overlayParams)
        }
    }

    /**
     * Reads S() from r9_2.v.zza(), converts it to Int and returns it boxed as Any.
     */
    override fun zza(): Any {
        val flags = FlagRegistry.flags
        return r9_2.v.zza().S().toInt()
    }
}
