/*
 * Resumes continuations either through their dispatcher or inline on a thread-local event loop,
 * and runs a block undispatched, turning its outcome into a return value or a thrown exception.
 * resumeCancellable packs a Result into a state object. For e_2 continuations it then either hands
 * them to the dispatcher's Q or calls resumeCancellableWithUndispatched. That helper queues them
 * on the event loop or resumes them in place between the loop's Y(true) and X() calls.
 */
package androidx.lifecycle

import com.google.android.gms.internal.ads.q0_2
import com.google.android.gms.internal.measurement.r9_2
import flags.FlagRegistry
import flags.FlagSupplier
import gb.e_2
import gb.o_2
import java.util.LinkedHashSet
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.g1_2
import kotlinx.coroutines.internal.ThreadContextKt
import kotlinx.coroutines.n
import kotlinx.coroutines.r0_2
import registry.Registry
import u7.c0_2

@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
class CoroutineUtils : Registry.Provider, com.google.gson.internal.g_2<Any>, FlagSupplier {

    override fun b(): Any {
        return LinkedHashSet<Any>()
    }

    override fun get(): Any {
        // Loads the flag registry before the value is read.
        val flags = FlagRegistry.FLAGS
        return r9_2.v.zza().E().toInt()
    }

    companion object {
        @JvmField
        val INSTANCE = CoroutineUtils()

        @JvmStatic
        fun rangeEmptyMessage(from: Number, until: Number): String {
            return "Random range is empty: [$from, $until)."
        }

        @JvmStatic
        fun <T> resumeCancellable(
            continuation: Continuation<T>,
            result: Result<T>,
            onCancellation: ((Throwable) -> Unit)?
        ) {
            if (continuation is e_2) {
                val cause = result.exceptionOrNull()
                // A success becomes the bare value, or an o_2 pairing it with onCancellation when
                // a handler is given, and a failure becomes n(cause, false). Continuations that
                // are not e_2 get the Result directly, so onCancellation is ignored for them.
                val state: Any? = if (cause == null) {
                    if (onCancellation != null) kotlinx.coroutines.o_2(result.getOrNull(), onCancellation) else result.getOrNull()
                } else {
                    n(cause, false)
                }
                val dispatcher = continuation.x
                val context = continuation.context
                if (dispatcher.R()) {
                    continuation.z = state
                    continuation.w = 1
                    dispatcher.Q(context, continuation)
                } else {
                    resumeCancellableWithUndispatched(continuation, state, result)
                }
            } else {
                continuation.resumeWith(result)
            }
        }

        private fun <T> resumeCancellableWithUndispatched(
            continuation: e_2<T>,
            takenState: Any?,
            result: Result<T>
        ) {
            val eventLoop = g1_2.a()
            // At or above 4294967296 the continuation is not run here. Its state is saved as in
            // the dispatched path, and it is appended to the loop's queue, which is created on
            // first use.
            if (eventLoop.w >= 4294967296L) {
                // Store the state and queue the continuation on the event loop.
                continuation.z = takenState
                continuation.w = 1
                var queue = eventLoop.y
                if (queue == null) {
                    queue = ArrayDeque()
                    eventLoop.y = queue
                }
                queue.addLast(continuation)
                return
            }
            // Y(true) is matched by X() in the outer finally, so every exit, including a thrown
            // exception, reaches X.
            eventLoop.Y(true)
            try {
                var completed = false
                val job = continuation.context[r0_2.b_2.u]
                // When the context holds a job whose a() is false, a(takenState, cause) is called
                // and the continuation receives a failure with the job's f() cause instead of
                // result.
                if (job != null && !job.a()) {
                    val cause = job.f()
                    continuation.a(takenState, cause)
                    continuation.resumeWith(Result.failure(cause))
                    completed = true
                }
                if (!completed) {
                    val cont = continuation.y
                    val countOrElement: Any? = continuation.A

                    val context = cont.context
                    val value = ThreadContextKt.b(context, countOrElement)
                    val undispatchedCompletion = if (value !== ThreadContextKt.a) CoroutineContextKt.c(
                        cont,
                        context,
                        value
                    ) else null
                    try {
                        cont.resumeWith(result)
                    } finally {
                        // The thread context captured above is restored unless
                        // undispatchedCompletion exists and its S() returns false.
                        if (undispatchedCompletion == null || undispatchedCompletion.S()) {
                            ThreadContextKt.a(context, value)
                        }
                    }
                }
                while (eventLoop.a0()) {
                }
            } catch (e: Throwable) {
                // Any Throwable from the resume or the loop goes to continuation.e with a null
                // second argument instead of propagating.
                continuation.e(e, null)
            } finally {
                eventLoop.X()
            }
        }

        @JvmStatic
        @Throws(Throwable::class)
        fun runUndispatched(
            coroutine: o_2<*>,
            receiver: o_2<*>,
            block: (o_2<*>, o_2<*>) -> Any?,
        ): Any? {
            // block runs on the current thread, and a throw is wrapped as n(e, false) so it passes
            // through coroutine.D like a normal result. COROUTINE_SUSPENDED is returned unchanged,
            // as it is when D yields q0_2.x. An n state rethrows its a, and any other state is
            // returned through q0_2.d.
            val undispatchedResult: Any? = try {
                block.invoke(receiver, coroutine)
            } catch (e: Throwable) {
                n(e, false)
            }
            var result: Any? = COROUTINE_SUSPENDED
            // coroutine suspended -- return immediately
            if (undispatchedResult !== result) {
                val state = coroutine.D(undispatchedResult)
                if (state !== q0_2.x) {
                    if (state is n) {
                        throw state.a
                    }
                    // otherwise -- resume with the result
                    result = q0_2.d(state)
                }
            }
            return result
        }

        @JvmStatic
        fun equalsNullable(first: Any?, second: Any?): Boolean {
            // The identity check comes first, so the same reference or two nulls give true without
            // calling equals, and a null first with a non-null second gives false.
            if (first === second) return true
            if (first == null) return false
            return first.equals(second)
        }

        @JvmField
        val UNDEFINED = c0_2("UNDEFINED")

        @JvmField
        val REUSABLE_CLAIMED = c0_2("REUSABLE_CLAIMED")

        @JvmField
        val SHARED = CoroutineUtils()
    }
}
