package free.real.followers.likes.instagram.mvp.Model

import com.google.gson.Gson

import free.real.followers.likes.instagram.app.App
import free.real.followers.likes.instagram.http.BaseRequestBody
import free.real.followers.likes.instagram.http.BuyFollowersRequestBody
import free.real.followers.likes.instagram.http.BuyRequestBody
import free.real.followers.likes.instagram.http.RetrofitHelper
import free.real.followers.likes.instagram.http.TongRequestBody
import free.real.followers.likes.instagram.key.Encryption
import free.real.followers.likes.instagram.mvp.bean.HttpResult
import free.real.followers.likes.instagram.rx.SchedulerUtils
import free.real.followers.likes.instagram.utils.ProjectUtil

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class FollowersModel : CommonModel(){

    /**
     * userId is passed unchanged as the last TongRequestBody field.
     */
    fun getTong(userId:String): Observable<HttpResult> {
        val obj = TongRequestBody(Encryption.riftKeyStone()
                , Encryption.getTime()
                , ProjectUtil().getVersionName(App.instance),
                "free.real.followers.likes.instagram",
                "2",
                userId);
        val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        Gson().toJson(obj));

       return RetrofitHelper.service.getTong(body)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * This builds the same request as CoinsModel.getBusiness, so change both together.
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
     *  For type "2" the request also carries typeId.
     */
    fun getBuy(bussType:String,
               type: String,
               shortCode: String,
               accountId: String,
               typeId: String): Observable<HttpResult> {
        // Only the exact string "2" selects the body with typeId; any other value, such as "02" or
        // " 2", takes the else branch.
        if("2"==type){
            val obj = BuyRequestBody(Encryption.riftKeyStone()
                    , Encryption.getTime()
                    , ProjectUtil().getVersionName(App.instance),
                    "free.real.followers.likes.instagram",
                    "2",
                    bussType,
                    type,
                    shortCode,
                    accountId,
                    typeId);

            val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(obj));
            // Both branches post to buyFollowers, and only the body class differs between them.
            return RetrofitHelper.service.buyFollowers(body)
                    .compose(SchedulerUtils.ioToMain())
        }else {
            // typeId is accepted but not sent on this path.
            val obj = BuyFollowersRequestBody(Encryption.riftKeyStone()
                    , Encryption.getTime()
                    , ProjectUtil().getVersionName(App.instance),
                    "free.real.followers.likes.instagram",
                    "2",
                    bussType,
                    type,
                    shortCode,
                    accountId);

            val body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(obj));
            return RetrofitHelper.service.buyFollowers(body)
                    .compose(SchedulerUtils.ioToMain())
        }
    }
}
