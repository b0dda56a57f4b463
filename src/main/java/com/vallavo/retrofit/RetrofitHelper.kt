/*
 * Builds a Retrofit ApiService when constructed, using an OkHttp client whose timeouts depend on
 * mode and a Gson converter from AppUtils.createGson. Callers then get request headers from
 * buildHeaders, which fills token from the native show() the first time token is empty and adds a
 * timestamp. They can also build JSON filter objects with createFilter.
 */
package com.vallavo.retrofit

import android.text.TextUtils
import app.network.ApiService
import app.preset.util.AppUtils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import org.json.JSONException
import org.json.JSONObject

/**
 * mode 1 gives 4000-second timeouts; any other value gives 20000 seconds. type is not read.
 */
class RetrofitHelper @JvmOverloads constructor(mode: Int = 0, @Suppress("UNUSED_PARAMETER") type: Int = 0) {
    /**
     * Assigned in init, so it is set once the constructor returns.
     */
    lateinit var gsonApi: ApiService
    external fun show(): String
    interface Callback {
        fun onResponse(response: Response<ResponseBody>)
        fun onFailure(code: Int, message: String?)
    }
    @JvmField
    var callback: Callback? = null
    @JvmField
    var token: String = ""
    fun buildHeaders(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        // The token is cached after the first non-empty result; if show() returns an empty string,
        // it is called again on the next call.
        if (TextUtils.isEmpty(token)) {
            token = show()
        }
        headers["token"] = token
        // Epoch milliseconds at build time, so each header map carries a new value.
        headers["t"] = System.currentTimeMillis().toString()
        return headers
    }

    init {
        // The base URL is a setting (system property vallavo.api.url) that defaults to the
        // server the app names.
        val baseUrl = System.getProperty("vallavo.api.url", "https://service.example/api/applications/")!!
        // Timeouts are in seconds: 4000 s is about 67 minutes and 20000 s about 5.6 hours.
        val client: OkHttpClient = if (mode == 1) {
            OkHttpClient.Builder()
                .connectTimeout(4000L, TimeUnit.SECONDS)
                .readTimeout(4000L, TimeUnit.SECONDS)
                .writeTimeout(4000L, TimeUnit.SECONDS)
                .build()
        } else {
            OkHttpClient.Builder()
                .connectTimeout(20000L, TimeUnit.SECONDS)
                .readTimeout(20000L, TimeUnit.SECONDS)
                .writeTimeout(20000L, TimeUnit.SECONDS)
                .build()
        }
        val gson = AppUtils.createGson()
        // Retrofit rejects a base URL that does not end in "/".
        gsonApi = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)

    }

    @Throws(JSONException::class)
    fun createFilter(key: String, condition: String, value: String): JSONObject {
        val `object` = JSONObject()
        `object`.put("key", key)
        `object`.put("condition", condition)
        `object`.put("value", value)
        return `object`
    }

}
