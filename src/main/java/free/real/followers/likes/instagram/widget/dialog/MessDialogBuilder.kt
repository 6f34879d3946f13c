/*
 * Collects a title, a text, button labels, the right button's visibility, outside-touch cancelling
 * and one listener through chained setters, each of which returns the builder. Every setter only
 * records a value, so the setters can be called in any order before build. build inflates
 * dialog_mess into a new titleless Dialog, fills it and wires both buttons, and returns it without
 * showing it.
 */
package free.real.followers.likes.instagram.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import free.real.followers.likes.instagram.R

/**
 * Builds a message dialog (layout dialog_mess) with a title, a text and up to two buttons (the
 * layout's labels unless set); a button click closes the dialog and runs its callback.
 */
class MessDialogBuilder(private val context: Context?) {

    interface OnItemClickListener {
        fun btnLeftClick()

        fun btnRightClick()
    }

    private var title = ""
    private var content = ""
    private var btnLeft: String? = null
    private var btnRight: String? = null
    private var rightVisible = true
    private var canceledOnTouchOutside = true
    /**
     * One listener serves both buttons. When it is unset, a click only dismisses the dialog.
     */
    private var listener: OnItemClickListener? = null

    fun setTitle(title: String) = apply { this.title = title }

    fun setContent(content: String) = apply { this.content = content }

    fun setBtnLeft(text: String) = apply { btnLeft = text }

    fun setBtnRight(text: String) = apply { btnRight = text }

    fun setRightVisible(visible: Boolean) = apply { rightVisible = visible }

    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

    fun setItemClickListener(listener: OnItemClickListener) = apply { this.listener = listener }

    fun build(): Dialog {
        // The context must be set by the time build runs; a null context makes build throw here.
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_mess)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog.findViewById<TextView>(R.id.tv_dialog_title)!!.text = title
        dialog.findViewById<TextView>(R.id.tv_dialog_content)!!.text = content
        dialog.findViewById<Button>(R.id.bt_dialog_left)!!.apply {
            // A null label leaves the layout's own text on the button.
            btnLeft?.let { text = it }
            setOnClickListener {
                // The dialog is dismissed before the callback runs, so the listener acts with this
                // dialog already closed.
                dialog.dismiss()
                listener?.btnLeftClick()
            }
        }
        dialog.findViewById<Button>(R.id.bt_dialog_right)!!.apply {
            btnRight?.let { text = it }
            // GONE rather than INVISIBLE, so a hidden right button takes no room in the layout.
            visibility = if (rightVisible) View.VISIBLE else View.GONE
            setOnClickListener {
                dialog.dismiss()
                listener?.btnRightClick()
            }
        }
        return dialog
    }
}
