/*
 * Runs a network request on a background coroutine task: it builds auth headers, requests the path
 * "downloads/<itemId>/dng_file" synchronously, and closes any successful body without reading it.
 * Any exception is only printed, and the task always yields null.
 */
package com.vallavo.main

import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.retrofit.RetrofitHelper

 class DngDownloadTask(private val itemId: Int) : CoroutineAsyncTask<Void?, Void?, Void?>() {

    public override fun onPreExecute() {
        // No UI updates
    }

    public override fun doInBackground(vararg params: Void?): Void? {
        try {
            val retrofit = RetrofitHelper()
            val headers = retrofit.buildAuthHeaders()
            val url = "downloads/${itemId}/dng_file"
            val call = retrofit.api.downloadFile(url, headers)
            val response = call.execute()
            if (response.isSuccessful) {
                val file = response.body()
                // The body is closed so the connection is released; its bytes are never consumed
                // or stored here.
                file?.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    public override fun onPostExecute(result: Void?) {
    }
}
