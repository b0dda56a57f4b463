/*
 * Background task that makes one authenticated call to the downloads/<presetId>/dng_file path
 * through RetrofitHelper's api; its pre- and post-execute steps do nothing.
 */
package com.vallavo.main

import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.retrofit.RetrofitHelper

// Only requests the DNG download endpoint; the response body is not read.
class DngDownloadTask3(private val presetId: Int) : CoroutineAsyncTask<Void?, Void?, Void?>() {
    override fun onPreExecute() {}
    override fun doInBackground(vararg params: Void?): Void? {
        try {
            val rh = RetrofitHelper()
            val headers = rh.buildAuthHeaders()
            // execute() blocks this worker thread, so the call must stay in doInBackground; any
            // thrown exception is printed and swallowed, and the task always returns null.
            val resp = rh.api.download("downloads/$presetId/dng_file", headers).execute()
            if (resp.isSuccessful) resp.body()?.h()
        } catch (e: Exception) { e.printStackTrace() }
        return null
    }
    override fun onPostExecute(v: Void?) {}
}
