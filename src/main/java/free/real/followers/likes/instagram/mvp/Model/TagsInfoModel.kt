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

class TagsInfoModel : CommonModel() {

    /**
     * Buys the copy of one tag set.
     */
    fun getCopyContent(openId: String, type: String, goods_id: String): Observable<HttpResult> {
        val obj = CopyContentRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                openId,
                type,
                goods_id);
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));

       return RetrofitHelper.service.getTagsCopy(body)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Asks one category's tag sets for a user.
     */
    fun getTagsInfo(type_id: String, user_id: String): Observable<HttpResult> {
        val obj = TagsInfoRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                type_id,
                user_id);
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));

       return RetrofitHelper.service.getTagsInfo(body)
                .compose(SchedulerUtils.ioToMain())
    }
}
