package free.real.followers.likes.instagram.mvp.Model

import com.google.gson.Gson

import free.real.followers.likes.instagram.app.App
import free.real.followers.likes.instagram.http.BaseConfigBody
import free.real.followers.likes.instagram.http.RetrofitHelper
import free.real.followers.likes.instagram.key.Encryption
import free.real.followers.likes.instagram.mvp.bean.HttpResult
import free.real.followers.likes.instagram.rx.SchedulerUtils
import free.real.followers.likes.instagram.utils.ProjectUtil

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class ConfigModel : CommonModel() {

    /**
     * keys is passed unchanged into BaseConfigBody, and the body with its timestamp is built when
     * this method runs, not at subscription.
     */
    fun getConfiguration(keys: String): Observable<HttpResult> {
        val obj = BaseConfigBody(
                Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                keys
        );
        // The JSON keys come from the BaseConfigBody field names through Gson.
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));
       return RetrofitHelper.service.getConfiguration(body)
                .compose(SchedulerUtils.ioToMain())
    }
}
