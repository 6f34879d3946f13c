package free.real.followers.likes.instagram.utils

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * A dialog offering two choices.
 */
object SelectDialogManager {

    interface OnItemClickListener {
        /**
         * which is 0 for the first choice, 1 for the second.
         */
        fun onClick(which: Int)
    }

    fun show(context: Context?, first: String, second: String, listener: OnItemClickListener) {
        context ?: return
        AlertDialog.Builder(context)
            .setItems(arrayOf(first, second)) { _, which -> listener.onClick(which) }
            .show()
    }
}
