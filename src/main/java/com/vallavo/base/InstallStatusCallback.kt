/*
 * Handles a response: if the JSON body's "status" is true, calls the store's g with
 * KEY_IS_INSTALL_SEND_COUNTRY and true. A null body, bad JSON or a missing key throws, and the
 * exception is only printed.
 */
package com.vallavo.base

import com.vallavo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class InstallStatusCallback (private val application: MyApplication): RetrofitHelper.ApiService {
    override fun onResponse(body: Response<ResponseBody?>) {
        try {
            if (JSONObject(body.body()?.string()!!).getBoolean("status")) {
                application.getStoreUserData().g("KEY_IS_INSTALL_SEND_COUNTRY", true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun cancelRequests() {}
}
