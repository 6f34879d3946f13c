package free.real.followers.likes.instagram.utils

import android.content.Context
import android.os.Environment

import java.io.File

object FileUtil {

    /**
     * Directory uniqueName in the app's external cache (internal cache when no external storage),
     * made if missing.
     */
    fun getDiskCacheFile(context: Context?, uniqueName: String): File {
        val cacheDir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context?.externalCacheDir ?: context?.cacheDir
        } else {
            context?.cacheDir
        }
        val dir = File(cacheDir, uniqueName)
        dir.mkdirs()
        return dir
    }
}
