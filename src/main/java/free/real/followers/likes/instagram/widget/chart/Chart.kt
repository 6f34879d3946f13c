/*
 * Draws the follower history as a polyline with dots on a custom Drawable that becomes the view's
 * background. initChart installs that LineDrawable once and then reuses it. setChartData turns
 * each ItemData into a date label and a followedBy value, stores them on the drawable and
 * invalidates the view so draw runs again. draw scales the values between their minimum and
 * maximum into the padded bounds, then prints the first and last dates under the line.
 */
package free.real.followers.likes.instagram.widget.chart

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View

import free.real.followers.likes.instagram.R
import free.real.followers.likes.instagram.mvp.bean.ItemData

/**
 * The follower history as a line over the dates, drawn as the chart view's background.
 */
object Chart {

    /**
     * The background is replaced only when it is not already a LineDrawable, so repeated calls
     * keep the existing drawable, its paints and its points.
     */
    fun initChart(view: View) {
        if (view.background !is LineDrawable) {
            view.background = LineDrawable(view.resources.displayMetrics.density,
                    ContextCompat.getColor(view.context, R.color.colorAccent))
        }
    }

    /**
     * One point per ItemData, its followedBy count over its date; first and last dates below.
     */
    fun setChartData(view: View, data: MutableList<ItemData>) {
        // Calling initChart first makes the cast on the next line succeed even for a fresh view. A
        // followedBy that does not parse as a number is plotted as 0.
        initChart(view)
        (view.background as LineDrawable).points = data.map { it.date to (it.followedBy.toFloatOrNull() ?: 0f) }
        // Assigning points does not redraw the drawable by itself, so the view is invalidated to
        // make draw run with the new series.
        view.invalidate()
    }

    private class LineDrawable(private val density: Float, color: Int) : Drawable() {

        var points: List<Pair<String, Float>> = emptyList()

        private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = Paint.Style.STROKE
            strokeWidth = 2 * density
        }
        private val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = 0xFF888888.toInt()
            textSize = 10 * density
        }

        override fun draw(canvas: Canvas) {
            if (points.isEmpty()) return
            val pad = 12 * density
            val left = bounds.left + pad
            val right = bounds.right - pad
            val top = bounds.top + pad
            // The plotted area stops one text size above the bottom padding, which leaves room for
            // the date labels.
            val bottom = bounds.bottom - pad - label.textSize
            val min = points.minOf { it.second }
            // A flat series has a zero range, so 1 is used instead. That avoids dividing by zero
            // and puts every point on the bottom edge. For values 80 and 87 the range is 7, so 87
            // maps to top and 80 maps to bottom.
            val range = (points.maxOf { it.second } - min).takeIf { it > 0 } ?: 1f
            // A single point gets a step of 0 and sits at left. Five points across 400 px of
            // usable width get a step of 100.
            val step = if (points.size > 1) (right - left) / (points.size - 1) else 0f
            val path = Path()
            points.forEachIndexed { i, (_, value) ->
                val x = left + i * step
                val y = bottom - (value - min) / range * (bottom - top)
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                canvas.drawCircle(x, y, 3 * density, dot)
            }
            canvas.drawPath(path, line)
            val baseline = bounds.bottom - pad / 2
            canvas.drawText(points.first().first, left, baseline, label)
            if (points.size > 1) {
                // The last date is right-aligned by its measured width. It is drawn only when
                // there are at least two points, so a single point does not print its label twice.
                val last = points.last().first
                canvas.drawText(last, right - label.measureText(last), baseline, label)
            }
        }

        /**
         * Alpha reaches the line and the dots but not the labels, and the color filter reaches
         * only the line.
         */
        override fun setAlpha(alpha: Int) {
            line.alpha = alpha
            dot.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            line.colorFilter = colorFilter
        }

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
