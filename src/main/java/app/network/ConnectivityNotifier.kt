/*
 * Passes connectivity changes from a ConnectivityReceiver to NetworkListener objects that are held
 * only weakly, and caches the latest enabled flag and network state. Each notify pass drops
 * entries whose listener has been garbage collected. Once the list is empty, it unregisters the
 * receiver from the application context.
 */
package app.network

import android.content.Context
import app.network.callback.NetworkListener
import app.network.receiver.ConnectivityReceiver
import java.lang.ref.WeakReference

class ConnectivityNotifier(context: Context) : ConnectivityReceiver.NetworkChangeListener {

    /**
     * The application context, not the caller's context, is held, and only weakly, so this object
     * does not keep an Activity alive.
     */
    val contextRef = WeakReference(context.applicationContext)
    val listeners: MutableList<WeakReference<NetworkListener>> = ArrayList()
    var receiver: ConnectivityReceiver? = null
    var registered = false
    var enabled = false
    var state = 0

    companion object {
        @JvmField
        var instance: ConnectivityNotifier? = null

        @JvmField
        val lock = Object()
    }

    override fun onConnectivityChanged(isEnabled: Boolean) {
        if(isEnabled) notifyEnabled(true) else notifyEnabled(false)
    }
    override fun onNetworkTypeChanged(newState: Int) {
        notifyState(newState)
    }


    fun notifyEnabled(value: Boolean) {
        enabled = value
        val it = listeners.iterator()
        while (it.hasNext()) {
            // A cleared reference is removed through the iterator, so the list can shrink during
            // the pass without a ConcurrentModificationException.
            val listener = it.next().get() ?: it.remove()
            (listener as? NetworkListener)?.onConnectivityChanged(value)
        }
        if (listeners.isEmpty()) unregister()
    }

    fun notifyState(value: Int) {
        // state is set first, so a listener that reads it sees the new value.
        state = value
        val it = listeners.iterator()
        while (it.hasNext()) {
            val listener = it.next().get() ?: it.remove()
            (listener as? NetworkListener)?.onNetworkTypeChanged(value)
        }
        if (listeners.isEmpty()) unregister()
    }

    fun unregister() {
        contextRef.get()?.run {
            // The receiver is unregistered only when the registered flag is set and a context is
            // still reachable, but both fields are reset in every case.
            receiver.takeIf { registered }?.run {
                unregisterReceiver(this)
                listener?.clear()
            }
        }
        receiver = null
        registered = false
    }
}
