package free.real.followers.likes.instagram.mvp.Model

import com.google.gson.Gson

import free.real.followers.likes.instagram.app.App
import free.real.followers.likes.instagram.http.OpenIdRequestBody
import free.real.followers.likes.instagram.http.RetrofitHelper
import free.real.followers.likes.instagram.http.SignInRequestBody
import free.real.followers.likes.instagram.key.Encryption
import free.real.followers.likes.instagram.mvp.bean.HttpResult
import free.real.followers.likes.instagram.rx.SchedulerUtils
import free.real.followers.likes.instagram.utils.ProjectUtil

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class FreeCoinsModel : CommonModel() {

    /**
     * Asks the reward for rating the app.
     */
    fun getRatingCoins(openId: String): Observable<HttpResult> {
        val obj = OpenIdRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                openId);
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));

       return RetrofitHelper.service.getRatingCoins(body)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Signs the user in for the daily coins.
     */
    fun getSignInfo(userId: String, openId: String): Observable<HttpResult> {
        val obj = SignInRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                userId,
                openId);
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));

       return RetrofitHelper.service.getSignIn(body)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Asks the reward for sharing the app.
     */
    fun getShareCoins(openId: String): Observable<HttpResult> {
        val obj = OpenIdRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                openId);
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));

       return RetrofitHelper.service.getShareCoins(body)
                .compose(SchedulerUtils.ioToMain())
    }
}
