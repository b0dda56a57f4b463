/*
 * Handles the server reply to an install report: when the JSON body has status true, it saves
 * KEY_IS_INSTALL_SEND as true in the application's preference store. A false status, a missing
 * body or field, unparsable JSON or a network failure leaves the flag unset.
 */
package app.main

import com.vallavo.base.MyApplication
import com.vallavo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

/*****************************************************************
 ***************************** Install reposter utils ***********************
 ******************************************************************/

class InstallReporter(private val application: MyApplication) : RetrofitHelper.Callback {

    override fun onResponse(body: Response<ResponseBody>) {
        try {
            // A null body or a missing "status" field throws, and the catch below takes it.
            if (JSONObject(body.body()!!.string()).getBoolean("status")) {
                application.storeUserData.putBoolean("KEY_IS_INSTALL_SEND", true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFailure(code: Int, message: String?) {

    }
}
