package free.real.followers.likes.instagram.app

import android.app.Application
import android.content.Context

/**
 * The Application named in the manifest; keeps itself and its context for code without a Context.
 */
class App : Application() {

    companion object {
        lateinit var instance: App
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
    }
}
