/*
 * Implements f7.a_2 with an empty b and acts as a Firebase Tasks SuccessContinuation that turns
 * any value into an already completed Task with a null result; the companion adds a hash helper
 * and a one-element service iterator.
 */
package com.vallavo.main

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.ServiceConfigurationError

class ConfigServiceRegistry : f7.a_2, SuccessContinuation<com.google.firebase.remoteconfig.internal.a_2.a_3, Void> {

    // The result delivered to MainActivity needs no handling.
    override fun b(update: f7.n) {
    }

    override fun then(value: com.google.firebase.remoteconfig.internal.a_2.a_3): Task<Void> = Tasks.forResult(null)

    companion object {

        @JvmStatic
        fun hashMix(s: String, a: Int, b: Int): Int = (s.hashCode() + a) * b

        @JvmStatic
        fun createServiceIterator(): Iterator<kotlinx.coroutines.s_2> = try {
            listOf<kotlinx.coroutines.s_2>(eb.b_2()).iterator()
        } catch (th: Throwable) {
            // Any failure while evaluating eb.b_2() is rethrown as ServiceConfigurationError,
            // keeping the original message and cause.
            throw ServiceConfigurationError(th.message, th)
        }
    }
}
