package free.real.followers.likes.instagram

/**
 * App-wide mode flag and the outside hosts. Each host is a system property read on every access,
 * so runs and tests can point it at the stand-ins; the defaults are the real hosts.
 */
object Constants {

    private var isLauncher = false

    /**
     * True in launcher mode (the remote config holds forck_android_official), false in tags mode.
     */
    val launcher: Boolean
        get() = isLauncher

    fun setLauncher(b: Boolean) {
        isLauncher = b
    }

    /** Base url of the app's server; ends with "/". */
    val APP_SERVER: String
        get() = System.getProperty("app.server", "http://www.app-host.example/isg/")

    /** Qiniu upload host. */
    val UPLOAD_HOST: String
        get() = System.getProperty("upload.host", "https://upload.qiniup.com")

    /** Imagga tagging host, the prefix MyAsyncTask swaps. */
    val TAGGING_HOST: String
        get() = System.getProperty("tagging.host", "https://api.imagga.com")

    /** Instagram login page that LoginActivity opens. */
    val LOGIN_PAGE: String
        get() = System.getProperty("login.page", "https://www.instagram.com/accounts/login/")
}
