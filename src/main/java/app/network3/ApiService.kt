/*
 * Declares the Retrofit calls: two GET calls take a full URL, one streaming the body instead of
 * buffering it, and a form POST fills a relative path and sends the map as fields.
 */
package app.network3

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url
import java.util.HashMap

interface ApiService {

    @GET
    @Streaming
    fun getStreamPage(@Url url: String): Call<ResponseBody>

    @GET
    fun getPage(@Url url: String): Call<ResponseBody>

    /**
     * By default, Retrofit encodes the path value, so a slash inside it does not start a new
     * segment.
     */
    @FormUrlEncoded
    @POST("{path}")
    fun postPage(
        @Path("path") path: String,
        @FieldMap
        couponFileds: HashMap<String, String>
    ): Call<ResponseBody>
}
