package free.real.followers.likes.instagram.utils

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog

object DialogUtil {

    /**
     * A message dialog with OK, which runs okListener, and Cancel, which only closes it.
     */
    fun getMessageDialog(context: Context, message: String, okListener: DialogInterface.OnClickListener): AlertDialog.Builder =
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, okListener)
            .setNegativeButton(android.R.string.cancel, null)
}
