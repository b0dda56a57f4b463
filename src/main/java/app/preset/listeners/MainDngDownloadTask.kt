/*
 * Sends one download request for fileId as a CoroutineAsyncTask body: a new RetrofitHelper
 * supplies the headers and API, and execute() waits on the background thread. The pre- and
 * post-execute hooks are empty.
 */
package app.preset.listeners

import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.retrofit.RetrofitHelper

class MainDngDownloadTask(private val fileId: Int) : CoroutineAsyncTask<Void, Void?, Void?>() {

    override fun onPreExecute() {
    }

    override fun doInBackground(vararg params: Void?): Void? {
        try {
            val helper = RetrofitHelper()
            val headers = helper.buildHeaders()
            // Calls the download endpoint of the file; the response body is not used further
            val call = helper.gsonApi.downloadDngFile("downloads/$fileId/dng_file", headers)
            val response = call.execute()
            if (response.isSuccessful) {
                response.body()?.l()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Null is returned on success and on failure alike, so onPostExecute cannot tell them
        // apart.
        return null
    }

    override fun onPostExecute(result: Void?) {
    }
}
