/*
 * Builds and sends a tag-record request. getTagsRecord gathers a key and a time from Encryption
 * and the app's version name, then combines them with a fixed package name, the value "2" and the
 * caller's two ids into a TagsInfoRequestBody. It serializes that body to JSON and returns the
 * service Observable composed with SchedulerUtils.ioToMain().
 */
package free.real.followers.likes.instagram.mvp.Model

import com.google.gson.Gson

import free.real.followers.likes.instagram.api.ApiService
import free.real.followers.likes.instagram.app.App
import free.real.followers.likes.instagram.http.RetrofitHelper
import free.real.followers.likes.instagram.http.TagsInfoRequestBody
import free.real.followers.likes.instagram.key.Encryption
import free.real.followers.likes.instagram.mvp.bean.HttpResult
import free.real.followers.likes.instagram.rx.SchedulerUtils
import free.real.followers.likes.instagram.utils.ProjectUtil

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class TagsRecordModel: CommonModel() {

  /**
   * type_id and usr_id are passed by position as the last two constructor arguments, so they must
   * follow TagsInfoRequestBody's parameter order.
   */
  fun getTagsRecord(type_id:String,usr_id:String): Observable<HttpResult> {
    val key: String = Encryption.riftKeyStone()
    val time: String = Encryption.getTime()
    // The version is read through App.instance, so the application instance must exist before this
    // is called.
    val version = ProjectUtil().getVersionName(App.instance)
      // The body is sent as UTF-8 JSON, and the scheduler transform is applied to the returned
      // stream.
      return RetrofitHelper.service
          .getTagsRecord(
              RequestBody.create(
                  MediaType.parse("application/json; charset=utf-8"),
                  Gson().toJson(
                      TagsInfoRequestBody(
                          key,
                          time,
                          version,
                          "free.real.followers.likes.instagram",
                          "2",
                          type_id,
                          usr_id
                      )
                  )
              )
          )
          .compose(SchedulerUtils.ioToMain())
  }

  

}
