/*
 * Runs onPreExecute on the calling thread, doInBackground on Dispatchers.Default, then
 * onPostExecute with that result back on the main thread.
 */
package com.vallavo.base

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CoroutineAsyncTask<Params, Progress, Result> {

    abstract fun doInBackground(vararg params: Params): Result
    abstract fun onPostExecute(result: Result)
    abstract fun onPreExecute()

    fun execute(vararg params: Params) {
        onPreExecute()

        // GlobalScope is not tied to any lifecycle, so once launched the work is never cancelled.
        GlobalScope.launch(Dispatchers.Default) {
            val result = doInBackground(*params)
            withContext(Dispatchers.Main) {
                onPostExecute(result)
            }
        }
    }
}
