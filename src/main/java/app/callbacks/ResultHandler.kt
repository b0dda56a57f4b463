/*
 * Acts as three callback types at once: onResult branches on kind, while execute ignores kind and
 * reads owner as a ValueSource. Kind 1 schedules a pending Firebase task when the enabled check
 * passes. Every other kind may start an app update flow on a MainActivity.
 */
package app.callbacks

import com.google.android.play.core.appupdate.a_2
import com.google.android.play.core.appupdate.c_2
import com.google.firebase.messaging.FirebaseMessaging
import com.vallavo.base.MyApplication
import com.vallavo.main.MainActivity
import listeners.ResultListener
import sources.ValueSource
import sync.SyncGuard
import taskqueue.FirebaseTaskSource
import tasks.ValueCallback

class ResultHandler(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
) : SyncGuard.ResultCallback, ValueCallback, ResultListener {

    override fun onResult(value: Any?) {
        when (kind) {
            1 -> {
                val messaging = owner as FirebaseMessaging
                val task = value as FirebaseTaskSource?
                val autoInit = messaging.g
                // An explicit setting wins, otherwise the app's default applies
                val enabled = synchronized(autoInit) {
                    // Both steps run while holding the lock of the same object.
                    autoInit.a()
                    autoInit.c ?: messaging.a.g()
                }
                // task is dereferenced only when enabled is true, and a null task then throws;
                // peek checks for a queued entry without removing it.
                if (enabled && task!!.pendingTasks.peek() != null) {
                    val scheduled = synchronized(task) {
                        task.scheduled
                    }
                    // schedule is called with zero delay, and only when the task is not already
                    // marked as scheduled.
                    if (!scheduled) {
                        task.schedule(0L)
                    }
                }
            }
            else -> {
                val instance = owner as MainActivity
                val project = value as a_2
                val date = project.a
                if (date == 2 &&
                    project.a(c_2.c(0)) != null
                ) {
                    // appUpdateManager is asserted non-null, so this branch throws if the field
                    // was never set.
                    val manager = instance.appUpdateManager!!
                    val onClickListener = MyApplication.getInstance()
                        .hasOptionalUpdate()
                    // The second argument is 0 when hasOptionalUpdate() returns true and 1 when it
                    // returns false.
                    manager.d(
                        project,
                        if (onClickListener) 0 else 1,
                        instance.activity
                    )
                }
            }
        }
    }

    override fun execute(): Any? {
        return (owner as ValueSource).get()
    }
}
