/*
 * Turns each connectivity broadcast into two callbacks on a weakly held listener. The first says
 * whether a Wi-Fi or cellular network is available, and the second gives a network type code.
 * Because the reference is weak, the receiver does not keep its listener alive. An unset or
 * cleared reference makes a broadcast do nothing, because the safe call skips computing the
 * status.
 */
package app.network.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

import app.network.info.NetworkStatus

import java.lang.ref.WeakReference

class ConnectivityReceiver : BroadcastReceiver() {
    var listener: WeakReference<NetworkChangeListener>? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        val listener: NetworkChangeListener? = this.listener?.get()

        // A null context skips both callbacks.
        if (context != null) {
            listener?.onConnectivityChanged(NetworkStatus(context).isNetworkAvailable())

            if (listener != null) {
                val status = NetworkStatus(context)
                val cm = status.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info: NetworkInfo? = cm.activeNetworkInfo
                // 0 = none, 1 = slower mobile, 2 = wifi, 3 = faster mobile
                var networkType = 0
                // The type stays 0 when no network is available, or when the active network is
                // neither Wi-Fi nor mobile. For example, on EDGE online is reported true but the
                // type is 0, because that subtype is in neither list.
                if (status.isNetworkAvailable()) {
                    val type = info?.type
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        networkType = 2
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        // info cannot be null here, because its type has just matched TYPE_MOBILE.
                        networkType = when (info!!.subtype) {
                            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSPA -> 1
                            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> 3
                            else -> 0
                        }
                    }
                }
                listener.onNetworkTypeChanged(networkType)
            }
        }
    }

    interface NetworkChangeListener {
        fun onConnectivityChanged(online: Boolean)
        fun onNetworkTypeChanged(networkType: Int)
    }
}
