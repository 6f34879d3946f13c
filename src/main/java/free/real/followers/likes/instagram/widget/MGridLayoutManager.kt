/*
 * A grid layout manager in which the first item spans two columns and every later item takes one.
 */
package free.real.followers.likes.instagram.widget

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager

class MGridLayoutManager(context: FragmentActivity?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    init {
        spanSizeLookup = SpanSizeLookup()
    }

    class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // With spanCount 2, item 0 fills a whole row and the later items sit two to a row.
            if (position == 0) {
                return 2
            }
            return 1
        }
    }
}
