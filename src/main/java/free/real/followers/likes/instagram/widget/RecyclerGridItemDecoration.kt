package free.real.followers.likes.instagram.widget

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even spacing around every cell of a grid: half of spaceDp on each side of each item.
 */
open class RecyclerGridItemDecoration(context: Context, spaceDp: Int = 8) : RecyclerView.ItemDecoration() {

    private val half = (spaceDp * context.resources.displayMetrics.density / 2).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(half, half, half, half)
    }
}
