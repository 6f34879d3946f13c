package free.real.followers.likes.instagram.widget

import android.content.Context

/**
 * Narrow spacing for the three-column grid of posts.
 */
class RecyclerGridThreeItemDecoration(context: Context) : RecyclerGridItemDecoration(context, 2)
