/*
 * Reports whether the device has a usable connection by asking the system ConnectivityManager for
 * the active network's capabilities. Every call gets the manager again from the stored context
 * instead of keeping it.
 */
package app.network2

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo

@SuppressLint(value = ["StaticFieldLeak"])
class NetworkHelper(val context: Context) {

    fun getConnectivityManager(): ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun isNetworkAvailable(): Boolean {

        val activeNetworkInfo: NetworkInfo? = NetworkHelper(context).getConnectivityManager().activeNetworkInfo

        val nw = NetworkHelper(context).getConnectivityManager().activeNetwork
        val actNw = NetworkHelper(context).getConnectivityManager().getNetworkCapabilities(nw)
        var result: Boolean = false
        // No active network or no capabilities gives false. Only Wi-Fi or cellular transport
        // counts, so for example an Ethernet-only network returns false.
        val hasWifi = actNw != null && actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        val hasCellular = actNw != null && actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)

        result = if (hasWifi || hasCellular)  true else false

        return result

    }
}
