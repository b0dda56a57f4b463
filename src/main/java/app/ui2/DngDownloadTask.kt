/*
 * Sends one authenticated request for a file id off the main thread and ignores whatever comes
 * back.
 */
package app.ui2

import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.retrofit.RetrofitHelper

class DngDownloadTask(private val fileId: Int) : CoroutineAsyncTask<Void, Void, Void>() {
    override fun onPreExecute() {}
    override fun doInBackground(vararg voids: Void): Void? {
        try {
            val retrofitHelper = RetrofitHelper()
            // The path is built as downloads/<fileId>/dng_file, and any exception is only printed.
            retrofitHelper.api.buildCondition("downloads/" + fileId + "/dng_file", retrofitHelper.buildAuthHeaders()).execute().body()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    public override fun onPostExecute(aVoid: Void?) {
    }
}
