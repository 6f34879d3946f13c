/*
 * Holds one process-wide instance of shared data: the home and login responses, user and like
 * objects, counts, a feedback address and API credentials. Most fields start as null until other
 * code sets them.
 */
package free.real.followers.likes.instagram.widget

import free.real.followers.likes.instagram.mvp.bean.HomeInfoResponse
import free.real.followers.likes.instagram.mvp.bean.Ins
import free.real.followers.likes.instagram.mvp.bean.LoginResponse
import free.real.followers.likes.instagram.mvp.bean.UserInfo
import free.real.followers.likes.instagram.utils.Preference

class SingleInfo private constructor() {
    companion object {
        /**
         * With SYNCHRONIZED lazy creation, the first access from any thread builds the instance,
         * and every thread then gets that same object.
         */
        val instance: SingleInfo by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SingleInfo() }
    }

    /**
     * 持有主页对象
     */
    var userInfoResponse: HomeInfoResponse? = null
    /**
     * 持有登录对象
     */
    var loginInfoResponse: LoginResponse? = null
    /**
     * 持有主页底部对象，个人中心对象数据
     */
    var userInfoHome: UserInfo? = null
    /**
     * 持有点赞对象
     */
    var ins: Ins? = null
    /**
     * 持有点赞的followerCount
     */
    var followersCount: String? = null
    /**
     * 持有点赞的followingCount
     */
    var followingCount: String? = null
    /**
     * 持有反馈邮箱
     */
    var feedbackmail: String? = null
    /**
     * 持有imagega的api key
     */
    var imagega_api_key: String? = null
    /**
     * 持有imagega的api secret
     */
    var imagega_api_secret: String? = null
    /**
     * html内容，保存在Preference中
     */
    var htmlContent: String by Preference("html_content", "")
}
