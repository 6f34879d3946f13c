package free.real.followers.likes.instagram.api

import free.real.followers.likes.instagram.mvp.bean.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app server's calls, relative to RetrofitHelper's base url. Each takes the JSON body its model
 * builds; every reply is an HttpResult whose data is AES text.
 */
interface ApiService {

    @POST("api/config")
    fun getConfiguration(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/login")
    fun getLogin(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/home")
    fun postLoginUrl(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/likes")
    fun getLikes(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/business")
    fun getBusiness(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/public_key")
    fun getPublicKey(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/tong")
    fun getTong(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/buy")
    fun buyFollowers(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/order")
    fun getCoins(@Body body: RequestBody): Observable<HttpResult>

    @FormUrlEncoded
    @POST("api/pay_result")
    fun getPayResult(@Field("key") key: String,
                     @Field("time") time: String,
                     @Field("version") version: String,
                     @Field("package") packageName: String,
                     @Field("platform") platform: String,
                     @Field("purchase") purchase: String,
                     @Field("signature") signature: String): Observable<HttpResult>

    @POST("api/log")
    fun getPayOrder(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/sign_in")
    fun getSignIn(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/share_coins")
    fun getShareCoins(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/rating_coins")
    fun getRatingCoins(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/tags")
    fun getTags(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/tags_info")
    fun getTagsInfo(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/tags_record")
    fun getTagsRecord(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/tags_copy")
    fun getTagsCopy(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/captions")
    fun getCaptions(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/captions_info")
    fun getCaptionsInfo(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/captions_copy")
    fun getContentCopy(@Body body: RequestBody): Observable<HttpResult>

    @POST("api/upload_token")
    fun getToken(@Body body: RequestBody): Observable<HttpResult>
}
