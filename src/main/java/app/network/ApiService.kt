/*
 * Retrofit interface with two raw calls: a form-encoded POST to a caller-supplied relative path,
 * and a streamed GET of a given URL, both returning the unparsed body.
 */
package app.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    @FormUrlEncoded
    @POST("{path}")
    fun postToPath(@Path("path") path: String, @FieldMap fields: HashMap<String, String>): Call<ResponseBody>

    @Streaming
    @GET
    fun fetchUrl(@Url url: String?): Call<ResponseBody>
}
