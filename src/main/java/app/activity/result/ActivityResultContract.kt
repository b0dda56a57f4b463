package app.activity.result

import android.content.Intent
import androidx.activity.ComponentActivity

abstract class ActivityResultContract<I, O> {
    abstract fun createIntent(context: ComponentActivity, input: I): Intent

    abstract fun parseResult(intent: Intent?, resultCode: Int): O

    /**
     * The default null means no synchronous result is available.
     */
    open fun getSynchronousResult(context: ComponentActivity, input: I): SynchronousResult<O>? {
        return null
    }

    /**
     * A synchronous result returned by [ActivityResultContract.getSynchronousResult].
     * @param value output of this result.
     * @see ActivityResultContract.getSynchronousResult
     */
    class SynchronousResult<T>(val value: T)
}
