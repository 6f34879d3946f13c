package free.real.followers.likes.instagram.mvp.Model

import com.google.gson.Gson

import free.real.followers.likes.instagram.app.App
import free.real.followers.likes.instagram.http.BaseRequestBody
import free.real.followers.likes.instagram.http.CopyContentRequestBody
import free.real.followers.likes.instagram.http.MyAsyncTask
import free.real.followers.likes.instagram.http.RetrofitHelper
import free.real.followers.likes.instagram.key.Encryption
import free.real.followers.likes.instagram.mvp.bean.HttpResult
import free.real.followers.likes.instagram.rx.SchedulerUtils
import free.real.followers.likes.instagram.utils.ProjectUtil

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class TagModel : CommonModel() {

    /**
     * Buys the copy of the tags of one item.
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
     * Asks the token for the image upload.
     */
    fun getToken(): Observable<HttpResult> {
        val obj = BaseRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                "");
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));

       return RetrofitHelper.service.getToken(body)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * A new task for each tagging request; an AsyncTask runs only once.
     */
    fun getImageCheck(): MyAsyncTask = MyAsyncTask()
}
