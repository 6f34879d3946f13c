package free.real.followers.likes.instagram.mvp.Model

import com.google.gson.Gson

import free.real.followers.likes.instagram.app.App
import free.real.followers.likes.instagram.http.BaseRequestBody
import free.real.followers.likes.instagram.http.OrderRequestBody
import free.real.followers.likes.instagram.http.RetrofitHelper
import free.real.followers.likes.instagram.key.Encryption
import free.real.followers.likes.instagram.mvp.bean.HttpResult
import free.real.followers.likes.instagram.rx.SchedulerUtils
import free.real.followers.likes.instagram.utils.ProjectUtil

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class CoinsModel : CommonModel() {

    /**
     * This sends the same request as FollowersModel.getBusiness, so keep the two in step when the
     * shared fields change.
     */
    fun getBusiness(): Observable<HttpResult> {
        val obj = BaseRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                "");
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));

       return RetrofitHelper.service.getBusiness(body)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * This passes its fields as separate service arguments instead of a Gson JSON body, so the
     * service method alone defines what is sent.
     */
    fun getPayInfo(purchase: String, signature: String): Observable<HttpResult> {
       return RetrofitHelper.service.getPayResult(Encryption.riftKeyStone()
               , Encryption.getTime()
               , ProjectUtil().getVersionName(App.instance),
               "free.real.followers.likes.instagram",
               "2",
                purchase,
                signature)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * All three parameters are Strings, so swapping two of them at a call site still compiles but
     * sends the values under the wrong fields.
     */
    fun getOrder(user_id: String, coin_id: String, pay_type: String): Observable<HttpResult> {
        val obj = OrderRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                user_id,
                coin_id,
                pay_type);
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));

       return RetrofitHelper.service.getCoins(body)
                .compose(SchedulerUtils.ioToMain())
    }


    /**
     * Builds the same body as getTags, but sends it to getPublicKey.
     */
    fun getKey(): Observable<HttpResult> {
        val obj = BaseRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                "");
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));

       return RetrofitHelper.service.getPublicKey(body)
                .compose(SchedulerUtils.ioToMain())
    }
}
