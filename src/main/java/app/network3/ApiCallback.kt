package app.network3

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

class ApiCallback(
    val helper: RetrofitHelper
) : Callback<ResponseBody> {

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        when {
            // Only exactly 200 counts as success; other 2xx codes take the else branch.
            response.raw().code == 200 ->
                helper.apiService?.handleResponse(response)

            else -> {
                // Retrofit's body() is null for non-2xx codes, so h() runs only for other 2xx
                // codes. Requests are cancelled on every path through this branch.
                try {
                    response.body()?.h()
                    helper.apiService?.cancelRequests()
                } catch (e: IOException) {
                    e.printStackTrace()
                    helper.apiService?.cancelRequests()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    helper.apiService?.cancelRequests()
                }
            }
        }
    }

    override fun onFailure(
        call: Call<ResponseBody>,
        error: Throwable
    ) {
        // Every branch cancels requests. A Throwable that is not an Exception matches no branch,
        // and then nothing is cancelled.
        when {
            error is NetworkErrorException -> {
                helper.apiService?.cancelRequests()
            }

            error is ParseException -> {
                helper.apiService?.cancelRequests()
            }

            error is TimeoutException -> {
                helper.apiService?.cancelRequests()
            }

            error is UnknownHostException -> {
                helper.apiService?.cancelRequests()
            }

            error is Exception -> {
                val localizedMessage = error.message
                helper.apiService?.cancelRequests()
            }
        }
    }
}
