/*
 * Builds a centered toast that shows the message in an inflated custom layout. Construct it, then
 * call show.
 */
package free.real.followers.likes.instagram.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import free.real.followers.likes.instagram.R

class CustomToast(context: Context?, message: String, duration: Int) {

    private val toast: Toast = Toast(context)
    private val textView: TextView

    /**
     * @param duration
     * 通知显示的时长，
     * 取值为：Toast.LENGTH_SHORT , Toast.LENGTH_LONG;
     */

    init {
        toast.duration = duration
        val view = View.inflate(context, R.layout.toast_custom, null)
        // The layout must contain a TextView with id tv_prompt.
        textView = view.findViewById<TextView>(R.id.tv_prompt)
        textView.text = message
        // Setting the inflated view on the toast makes the custom layout appear instead of the
        // default text.
        toast.view = view
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * The two-argument form sets the duration to Toast.LENGTH_SHORT.
     */
    constructor(context: Context?, message: String) : this(context, message, Toast.LENGTH_SHORT) {
    }

    fun show() {
        this.toast.show()

    }

}
