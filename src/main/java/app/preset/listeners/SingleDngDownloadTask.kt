/*
 * Sends one request through postToPath to the path for fileId, on the background side of
 * CoroutineAsyncTask, with headers from a new RetrofitHelper. Both hooks are empty and null is
 * returned, so the caller gets no result.
 */
package app.preset.listeners

import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.retrofit.RetrofitHelper

class SingleDngDownloadTask(private val fileId: Int) : CoroutineAsyncTask<Void?, Void?, Void?>() {

    override fun onPreExecute() {
    }

    override fun doInBackground(vararg params: Void?): Void? {
        try {
            val helper = RetrofitHelper()
            val headers = helper.buildHeaders()
            // Calls the download endpoint of the file; the response body is not used further
            val call = helper.gsonApi.postToPath("downloads/$fileId/dng_file", headers)
            val response = call.execute()
            if (response.isSuccessful) {
                // The successful response's body, when present, has close() called on it.
                response.body()?.close()
            }
        } catch (e: Exception) {
            // Any exception from headers or the call is only printed.
            e.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(result: Void?) {
    }
}
