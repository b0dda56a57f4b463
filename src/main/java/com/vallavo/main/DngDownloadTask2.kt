/*
 * Downloads the DNG file of one download id in the background: authenticated headers from
 * RetrofitHelper go with a synchronous API request, and a successful response with a body has h()
 * called on it. Failures are printed and the result is always null.
 */
package com.vallavo.main

import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import retrofit2.Response

class DngDownloadTask2(private val fileId: Int) : CoroutineAsyncTask<Void, Void, Void>() {

    override fun onPreExecute() {
    }

    override fun doInBackground(vararg params: Void?): Void? {
        try {
            val client: RetrofitHelper = RetrofitHelper()
            val map: HashMap<String, String> = client.buildAuthHeaders()
            // For fileId 42 the relative path is "downloads/42/dng_file".
            val downloadUrl: String = "downloads/$fileId/dng_file"
            val response: Response<ResponseBody> =
                client.api.downloadFile(downloadUrl, map).execute()

            if (response.isSuccessful) {
                val body: ResponseBody? = response.body()
                if (body != null) {
                    body.h()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
