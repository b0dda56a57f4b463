/*
 * Keeps the last connectivity state and network type reported by a connectivity receiver and
 * forwards each change to weakly held listeners. Receiver callbacks arrive through
 * onConnectivityChanged and onNetworkTypeChanged, which pass them to the two dispatch methods.
 * Each dispatch stores the value, drops listeners that were garbage collected and notifies the
 * rest. It stops monitoring once no listener remains. Only the application context is kept, and
 * only weakly.
 */
package app.network.monitor

import android.content.Context

import app.network.callback.NetworkListener
import app.network.receiver.ConnectivityReceiver

import java.lang.ref.WeakReference

/**
 * This Class monitor networks connectivity and their update networks status based on networks connectivity
 */
class NetworkMonitor(context: Context) : ConnectivityReceiver.NetworkChangeListener {
    var contextRef: WeakReference<Context>? = null
    var receiver: ConnectivityReceiver? = null
    /**
     * This is true only while receiver is registered. stopMonitoring relies on it so it does not
     * unregister a receiver that was never registered, which Android rejects with an exception.
     */
    var receiverRegistered = false
    /**
     * These hold the last values dispatched. networkType uses 0 for none, 1 for slower mobile, 2
     * for wifi and 3 for faster mobile.
     */
    var online = false
    var networkType = 0
    var listeners: MutableList<WeakReference<NetworkListener>>? = null

    init {
        contextRef = WeakReference(context.applicationContext)
        listeners = ArrayList()
    }

    override fun onConnectivityChanged(online: Boolean) {
        if (online) {
            dispatchOnline(online)
        } else {
            dispatchOnline(false)
        }
    }

    override fun onNetworkTypeChanged(networkType: Int) {
        dispatchNetworkType(networkType)
    }

    /**
     * To dispatch changes to observers
     *
     * @param online If network is connected or not
     */
    fun dispatchOnline(online: Boolean) {
        this.online = online
        if (listeners == null) {
            return
        }
        // An explicit iterator lets cleared references be removed mid-loop without a
        // ConcurrentModificationException. For example, [A, cleared, B] notifies A and B and
        // leaves two entries.
        val it = listeners!!.iterator()
        while (it.hasNext()) {
            val listener = it.next().get()
            if (listener == null) {
                it.remove()
            }
            listener?.onConnectivityChanged(online)
        }
        // An empty list shuts the receiver down, including a list that was already empty before
        // this call.
        if (listeners != null && listeners!!.isEmpty()) {
            stopMonitoring()
        }
    }

    /**
     * To dispatch changes to observers
     *
     * @param networkType 0 = none, 1 = slower mobile, 2 = wifi, 3 = faster mobile
     */
    fun dispatchNetworkType(networkType: Int) {
        this.networkType = networkType
        if (listeners == null) {
            return
        }
        val it = listeners!!.iterator()
        while (it.hasNext()) {
            val listener = it.next().get()
            if (listener == null) {
                it.remove()
            }
            listener?.onNetworkTypeChanged(networkType)
        }
        if (listeners!!.isEmpty()) {
            stopMonitoring()
        }
    }

    /**
     * To stop internet connectivity monitor
     */
    fun stopMonitoring() {
        // Unregisters only when the context is still alive and the receiver is registered. It then
        // clears the receiver's listener reference so later broadcasts reach nobody. Both fields
        // are reset either way.
        val context = contextRef?.get()
        if (context != null && receiver != null && receiverRegistered) {
            context.unregisterReceiver(receiver)
            receiver?.listener?.clear()
        }
        receiver = null
        receiverRegistered = false
    }

    companion object {
        @JvmField
        var instance: NetworkMonitor? = null

        @JvmField
        val lock = Any()
    }
}
