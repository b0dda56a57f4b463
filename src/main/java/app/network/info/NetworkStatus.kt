/*
 * Answers whether the device has a Wi-Fi or cellular connection, using the context it was built
 * with to reach the connectivity service. On API 23 and later it reads the capabilities of the
 * active network. On older releases it falls back to the connection type in the active network
 * info.
 */
package app.network.info

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager

class NetworkStatus(context: Context) {
    @SuppressLint("StaticFieldLeak")
    var context: Context

    init {
        this.context = context
    }

    /**
     * Returns true only for Wi-Fi or cellular, so an active network with neither transport, such
     * as a wired one, gives false.
     */
    fun isNetworkAvailable(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo

        // From API 23 the transport check decides alone and the code below is never reached. No
        // active network, or null capabilities, gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetwork
            val networkCapabilities = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .getNetworkCapabilities(activeNetwork)
            val hasWifi = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            val hasMobile = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            return hasWifi || hasMobile
        }

        // Before API 23, a null or disconnected info makes all three flags false. Any connected
        // Wi-Fi or mobile network is accepted whatever its subtype, so a connected mobile network
        // on EDGE still returns true through hasMobile.
        val hasWifi: Boolean = info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI

        val hasMobile: Boolean = info != null && info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE

        var hasType = false
        if (info != null && info.isConnected) {
            hasType = when (info.type) {
                ConnectivityManager.TYPE_MOBILE -> {
                    when (info.subtype) {
                        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> true
                        else -> false
                    }
                }
                ConnectivityManager.TYPE_WIFI -> true
                else ->
                    // not wifi nor mobile
                    false
            }
        }

        return hasWifi || hasMobile || hasType
    }


}
