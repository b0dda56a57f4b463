/*
 * Derives a stable device identifier by hashing the Wi-Fi MAC address and ANDROID_ID together and
 * returning the digest as a lowercase UUID string.
 */
package app.preset.util

import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.UUID

object DeviceIdGenerator {
    /** Builds a name-based UUID from the SHA-256 of the Wi-Fi MAC address and ANDROID_ID. */
    fun generateDeviceId(context: Context): String {
        val wifiInfo = (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .connectionInfo
        // A missing MAC or ANDROID_ID falls back to a fixed zero string, so the hash always gets
        // two inputs.
        val macAddress = wifiInfo.macAddress ?: "000000000000"
        val androidId =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                ?: "0000000000000000"

        return MessageDigest.getInstance("SHA-256").apply {
            reset()
            update(macAddress.toByteArray(Charset.forName("UTF-8")))
            update(androidId.toByteArray(Charset.forName("UTF-8")))
        }.digest()
            .let { UUID.nameUUIDFromBytes(it).toString() }
            .lowercase()
    }
}
