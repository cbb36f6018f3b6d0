/*
 * An item decoration that reserves span pixels below each item and fills that gap with a
 * rectangle. The rectangle is inset by the list's padding plus the left and right padding. It is
 * built only through Builder, which resolves dimension and color resources to pixels and a color
 * int. The defaults are 1px, no insets, the last line shown, and a light grey.
 */
package hzy.app.networklibrary.view.headerrecycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 竖向列表的分割线：每项下面画一条 span 高的线，左右可留空，可选最后一项是否画线
 */
class LinearItemDecoration private constructor(private val span: Int, private val leftPadding: Int,
                                               private val rightPadding: Int, private val showLastLine: Boolean,
                                               lineColor: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = lineColor }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // An item is last when its adapter position equals itemCount - 1, for example position 9
        // of 10 items; with no adapter the count is taken as 0.
        return position == count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With showLastLine false the last item gets no offset, so no gap is left below it; onDraw
        // skips it too, so the reserved space and the drawing always match.
        if (!showLastLine && isLast(view, parent)) {
            outRect.set(0, 0, 0, 0)
        } else {
            outRect.set(0, 0, 0, span)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + leftPadding
        // With a width of 1080, no list padding and 30px insets, the line runs from x 30 to x
        // 1050.
        val right = parent.width - parent.paddingRight - rightPadding
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!showLastLine && isLast(child, parent)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The top follows the child's bottom margin and translationY, so the lines move with
            // items while item animations run.
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + span).toFloat(), paint)
        }
    }

    class Builder(private val context: Context) {
        private var span = 1
        private var leftPadding = 0
        private var rightPadding = 0
        private var showLastLine = true
        private var color = 0xFFE1E1E1.toInt()

        fun setSpan(@DimenRes spanRes: Int): Builder {
            // Resolved to whole pixels when set, so the decoration itself works only in px.
            span = context.resources.getDimensionPixelSize(spanRes)
            return this
        }

        fun setLeftPadding(@DimenRes paddingRes: Int): Builder {
            leftPadding = context.resources.getDimensionPixelSize(paddingRes)
            return this
        }

        fun setRightPadding(@DimenRes paddingRes: Int): Builder {
            rightPadding = context.resources.getDimensionPixelSize(paddingRes)
            return this
        }

        fun setShowLastLine(show: Boolean): Builder {
            showLastLine = show
            return this
        }

        fun setColorResource(@ColorRes colorRes: Int): Builder {
            color = ContextCompat.getColor(context, colorRes)
            return this
        }

        fun build(): LinearItemDecoration {
            return LinearItemDecoration(span, leftPadding, rightPadding, showLastLine, color)
        }
    }
}
