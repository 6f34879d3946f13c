package free.real.followers.likes.instagram.mvp.Model

import com.google.gson.Gson

import free.real.followers.likes.instagram.app.App
import free.real.followers.likes.instagram.http.BaseRequestBody
import free.real.followers.likes.instagram.http.RetrofitHelper
import free.real.followers.likes.instagram.key.Encryption
import free.real.followers.likes.instagram.mvp.bean.HttpResult
import free.real.followers.likes.instagram.rx.SchedulerUtils
import free.real.followers.likes.instagram.utils.ProjectUtil

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class CaptionsModel : CommonModel() {

    /**
     * The body and its timestamp are fixed when this method runs; a delayed subscription or a
     * retry sends the same values.
     */
    fun getTags(): Observable<HttpResult> {
        val obj = BaseRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                "");
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));

       // Results arrive through SchedulerUtils.ioToMain(), the same as every other model call.
       return RetrofitHelper.service.getCaptions(body)
                .compose(SchedulerUtils.ioToMain())
    }

}
