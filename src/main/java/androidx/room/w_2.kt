/*
 * Runnable whose branch is picked by u; any value other than 0 casts v to FirebaseMessaging and
 * calls e() only when a flag taken from m.g is true. Under g's lock, g.a() runs first; the flag is
 * then g.c when that is non-null and otherwise falls back to g.`this$0`.a.g().
 */
package androidx.room

import com.google.firebase.messaging.FirebaseMessaging

class w_2(val u: Int, val v: Any) : Runnable {
    override fun run() {
        when (u) {
            0 -> {
                val callback = v as y_2
                throw NullPointerException()
            }
            else -> {
                val m = v as FirebaseMessaging

                var z: Boolean
                val g = m.g

                synchronized(g) {
                    g.a()
                    val enabled = g.c
                    if (enabled != null) {
                        z = enabled
                    } else {
                        z = g.`this$0`.a.g()
                    }
                }

                // e() is called after the lock on g is released.
                if (z) {
                    m.e()
                }
            }
        }
    }
}
