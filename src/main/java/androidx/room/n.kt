/*
 * Packs three unrelated jobs into one Runnable: u picks the branch in run() and v is cast to the
 * object that branch needs, so a u paired with the wrong kind of v fails at the cast with
 * ClassCastException. Branch 0 removes an o_2's observer from invalidationTracker.j under j's
 * lock, decrements the entry in i's array a for each table id it held, and calls d only if some
 * entry dropped to zero and db.l() is true. Branch 1 builds an app-start record with three child
 * records and queues it on the transport's executor. Any other u fades out continue_button.
 */
package androidx.room

import androidx.appcompat.widget.AppCompatButton
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.util.Constants
import com.google.firebase.perf.v1.ApplicationProcessState
import com.vallavo.R
import com.vallavo.main.PresetDetailActivity
import java.util.ArrayList
import java.util.Arrays
import transport.SendTraceTask

class n(
    val u: Int,
    val v: Any
) : Runnable {

    override fun run() {
        when (u) {
            0 -> { // Removes the observer and stops tracking the tables it was the last one to observe
                val t = v as o_2
                val actualObserver = t.e

                // A null t.e fails with UninitializedPropertyAccessException, the same exception
                // Kotlin's lateinit check raises, not a NullPointerException.
                val observer = actualObserver
                    ?: throw UninitializedPropertyAccessException("lateinit property observer has not been initialized")

                val invalidationTracker = t.b
                // The removal holds j's monitor; p_2 locks j the same way before iterating it, so
                // on a shared tracker the two never overlap.
                val wrapper = synchronized(invalidationTracker.j) {
                    invalidationTracker.j.f(observer)
                }

                // Only a non-null result from f leads to the count updates and the possible call
                // to d below.
                if (wrapper != null) {
                    val tracker = invalidationTracker.i
                    val observedIds = wrapper.b
                    // The loop walks a copy of wrapper.b, so it reads a fixed list of table ids.
                    val tableIds = Arrays.copyOf(observedIds, observedIds.size)

                    var onEnterSync = false
                    synchronized(tracker) {
                        for (tableId in tableIds) {
                            // The post-decrement compares the old value: an entry of 1 becomes 0,
                            // matches, and raises both onEnterSync and tracker.d, while an entry
                            // of 3 becomes 2 and changes nothing else.
                            if (tracker.a[tableId]-- == 1L) {
                                onEnterSync = true
                                tracker.d = true
                            }
                        }
                    }

                    // This follow-up runs after the tracker lock is released, only if at least one
                    // entry reached zero, and then only when db.l() returns true.
                    if (onEnterSync) {
                        val db = invalidationTracker.a
                        if (db.l()) {
                            invalidationTracker.d(db.g().O())
                        }
                    }
                }
            }
            1 -> { // App start trace with its onCreate, onStart and onResume subtraces
                val trace = v as AppStartTrace

                // The four records use the marks z, A, B and C: the parent spans z to C, and the
                // children span z to A, A to B and B to C, so together they cover the parent's
                // range.
                val traceName = Constants.TraceNames.APP_START_TRACE_NAME.toString()
                val appStartProto = com.google.firebase.perf.v1.i_2.P()
                appStartProto.s(traceName)
                appStartProto.q(trace.z.u)
                appStartProto.r(trace.z.b(trace.C))

                // Sized for exactly the three child records added below.
                val builder = ArrayList<com.google.firebase.perf.v1.i_2>(3)

                val onCreateProto = com.google.firebase.perf.v1.i_2.P()
                onCreateProto.s(Constants.TraceNames.ON_CREATE_TRACE_NAME.toString())
                onCreateProto.q(trace.z.u)
                onCreateProto.r(trace.z.b(trace.A))
                builder.add(onCreateProto.m() as com.google.firebase.perf.v1.i_2)

                val onStartProto = com.google.firebase.perf.v1.i_2.P()
                onStartProto.s(Constants.TraceNames.ON_START_TRACE_NAME.toString())
                onStartProto.q(trace.A.u)
                onStartProto.r(trace.A.b(trace.B))
                builder.add(onStartProto.m() as com.google.firebase.perf.v1.i_2)

                val onResumeProto = com.google.firebase.perf.v1.i_2.P()
                onResumeProto.s(Constants.TraceNames.ON_RESUME_TRACE_NAME.toString())
                onResumeProto.q(trace.B.u)
                onResumeProto.r(trace.B.b(trace.C))
                builder.add(onResumeProto.m() as com.google.firebase.perf.v1.i_2)

                // Each static write into appStartProto.v, the child list here and trace.D.a()
                // below, is preceded by a call to o().
                appStartProto.o()
                com.google.firebase.perf.v1.i_2.z(appStartProto.v, builder)

                val traceMetric = trace.D.a()
                appStartProto.o()
                com.google.firebase.perf.v1.i_2.B(appStartProto.v, traceMetric)

                val appStartTraceMetric = appStartProto.m()
                // The finished record is tagged FOREGROUND_BACKGROUND and wrapped in a
                // SendTraceTask on transport.executor instead of being sent inline.
                val state = ApplicationProcessState.FOREGROUND_BACKGROUND
                val transport = trace.v
                transport.executor.execute(SendTraceTask(transport, appStartTraceMetric, state))
            }
            else -> { // Fades out the button
                val t = v as PresetDetailActivity

                // Both flags must be true, or the button keeps its alpha; when they are, the fade
                // takes 200 ms and l_2(6, t) runs as the end action.
                if (t.autoHideEnabled && t.autoHideReady) {
                    (t.findCachedViewById(R.id.continue_button) as AppCompatButton)
                        .animate()
                        .alpha(0.0f)
                        .setDuration(200)
                        .withEndAction(androidx.activity.l_2(6, t))
                }
            }
        }
    }
}
