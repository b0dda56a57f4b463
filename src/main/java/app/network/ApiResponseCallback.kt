package app.network

import android.accounts.NetworkErrorException
import com.vallavo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.concurrent.TimeoutException

class ApiResponseCallback(
    val helper: RetrofitHelper
) : Callback<ResponseBody> {

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        when {
            // Only exactly 200 counts as success; other 2xx codes take the else branch.
            response.raw().code == 200 ->
                helper.callback?.onResponse(response)

            else -> {
                // Retrofit's body() is null for non-2xx codes, so close() runs only for other 2xx
                // codes. The failure is reported on every path through this branch.
                try {
                    response.body()?.close()
                    helper.callback?.onFailure(response.code(), response.message())
                } catch (e: IOException) {
                    e.printStackTrace()
                    helper.callback?.onFailure(response.code(), response.message())
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    helper.callback?.onFailure(response.code(), response.message())
                }
            }
        }
    }

    override fun onFailure(
        call: Call<ResponseBody>,
        error: Throwable
    ) {
        // Every branch reports the failure. A Throwable that is not an Exception matches no
        // branch, and then nothing is reported.
        when {
            error is NetworkErrorException -> {
                helper.callback?.onFailure(-1, error.message)
            }

            error is ParseException -> {
                helper.callback?.onFailure(-1, error.message)
            }

            error is TimeoutException -> {
                helper.callback?.onFailure(-1, error.message)
            }

            error is UnknownHostException -> {
                helper.callback?.onFailure(-1, error.message)
            }

            error is Exception -> {
                val localizedMessage = error.message
                helper.callback?.onFailure(-1, localizedMessage)
            }
        }
    }
}
