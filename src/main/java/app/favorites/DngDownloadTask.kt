/*
 * Sends a request for the DNG file of photo fphotoid on a background thread and discards the
 * result; the pre- and post-execute hooks do nothing.
 */
package app.favorites

import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.retrofit.RetrofitHelper

internal class DngDownloadTask(private val fphotoid : Int) : CoroutineAsyncTask<Void, Void, Void>() {
    override fun onPreExecute() {
    }
    override fun doInBackground(vararg params: Void?): Void? {
        try {
            val retrofitHelper = RetrofitHelper()
            val headers = retrofitHelper.buildHeaders()
            val result = retrofitHelper.gsonApi.getFile2("downloads/$fphotoid/dng_file", headers)
            // The request is sent for its side effect only; the body is not used.
            result.execute().body()
        } catch (e: Exception) {
            // Network or parsing errors are only printed; the task still returns null.
            e.printStackTrace()
        }
        return null
    }
    override fun onPostExecute(void: Void?) {

    }
}
