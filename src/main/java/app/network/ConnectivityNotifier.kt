package app.network

import android.content.Context
import connectivity.ConnectivityReceiver
import listeners.ConnectivityListener
import java.lang.ref.WeakReference

/**
 * Forwards receiver events to weakly held listeners and unregisters the receiver once no listener
 * remains alive.
 */
class ConnectivityNotifier(context: Context) : ConnectivityReceiver.Callback {

    val contextRef = WeakReference(context.applicationContext)
    val listeners: MutableList<WeakReference<ConnectivityListener>> = ArrayList()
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

    override fun onEnabledChanged(isEnabled: Boolean) {
        if(isEnabled) notifyEnabled(true) else notifyEnabled(false)
    }
    override fun onStateChanged(newState: Int) {
        notifyState(newState)
    }


    fun notifyEnabled(value: Boolean) {
        // The value is stored before listeners run, so a listener that reads enabled sees the new
        // value.
        enabled = value
        val it = listeners.iterator()
        while (it.hasNext()) {
            // Cleared references are removed through the iterator, which avoids a
            // ConcurrentModificationException. For a removed entry the elvis yields Unit, so the
            // cast below skips it.
            val listener = it.next().get() ?: it.remove()
            (listener as? ConnectivityListener)?.onEnabledChanged(value)
        }
        if (listeners.isEmpty()) unregister()
    }

    fun notifyState(value: Int) {
        // onStateChanged() takes no argument, so listeners read the new value from state, which is
        // set first.
        state = value
        val it = listeners.iterator()
        while (it.hasNext()) {
            val listener = it.next().get() ?: it.remove()
            (listener as? ConnectivityListener)?.onStateChanged()
        }
        if (listeners.isEmpty()) unregister()
    }

    fun unregister() {
        contextRef.get()?.run {
            // The receiver is unregistered only while registered is true. The fields below are
            // reset even when the context has been collected.
            receiver.takeIf { registered }?.run {
                unregisterReceiver(this)
                listenerRef?.clear()
            }
        }
        receiver = null
        registered = false
    }
}
