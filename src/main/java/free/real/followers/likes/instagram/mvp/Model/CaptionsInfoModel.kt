package free.real.followers.likes.instagram.mvp.Model

import com.google.gson.Gson

import free.real.followers.likes.instagram.app.App
import free.real.followers.likes.instagram.http.CopyContentRequestBody
import free.real.followers.likes.instagram.http.RetrofitHelper
import free.real.followers.likes.instagram.http.TagsInfoRequestBody
import free.real.followers.likes.instagram.key.Encryption
import free.real.followers.likes.instagram.mvp.bean.HttpResult
import free.real.followers.likes.instagram.rx.SchedulerUtils
import free.real.followers.likes.instagram.utils.ProjectUtil

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class CaptionsInfoModel : CommonModel() {

    /**
     * The body is built when this method runs, not when the Observable is subscribed, so the
     * Encryption.getTime() value is fixed now and a retry resends it unchanged.
     */
    fun getCaptionsInfo(type_id:String,usr_id:String): Observable<HttpResult> {
        val obj = TagsInfoRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                type_id,
                usr_id);
        // Gson takes the JSON keys from the field names of the body class, so renaming those
        // fields changes what is sent.
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));

       return RetrofitHelper.service.getCaptionsInfo(body)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Same five leading fields as getCaptionsInfo, then open_id, type and usr_id in constructor
     * order.
     */
    fun getCopyContent(open_id:String, type:String, usr_id:String): Observable<HttpResult> {
        val obj = CopyContentRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                open_id,
                type,
                usr_id);
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(obj));

        return RetrofitHelper.service.getContentCopy(body)
                .compose(SchedulerUtils.ioToMain())
    }

}
