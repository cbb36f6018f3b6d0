/*
 * Flow layout that places visible children left to right and starts a new row when the next child
 * would pass the content width. onMeasure and onLayout apply the same wrapping rule, with
 * horizontalSpace between children and verticalSpace between rows, so the two must stay in step.
 * Margins count toward each child's size. Children must use MarginLayoutParams, which the
 * generateLayoutParams overrides supply.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 自动换行布局：子视图从左到右排列，放不下时换到下一行
 */
class AutoLineLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    /** 同一行子视图的间距(px) */
    var horizontalSpace = dp(10f)

    /** 行间距(px) */
    var verticalSpace = dp(10f)

    /**
     * Rounds to the nearest pixel; e.g. 10 dp at density 2.75 gives 27.5 + 0.5 → 28.
     */
    private fun dp(value: Float) = (value * resources.displayMetrics.density + 0.5f).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // An unspecified width means no wrapping, so every child stays on one row.
        val maxLineWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else widthSize - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var totalHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Children get the parent's full spec, so each one may be as wide as the whole layout.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val cw = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val ch = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A child always goes onto an empty row even if it is too wide, so no row is left
            // empty; e.g. max 300, row 200, space 10 and child 100 give 310 > 300, so the child
            // wraps.
            if (lineWidth > 0 && lineWidth + horizontalSpace + cw > maxLineWidth) {
                totalHeight += lineHeight + verticalSpace
                usedWidth = Math.max(usedWidth, lineWidth)
                lineWidth = cw
                lineHeight = ch
            } else {
                lineWidth += if (lineWidth > 0) horizontalSpace + cw else cw
                lineHeight = Math.max(lineHeight, ch)
            }
        }
        // Adds the last row, which the loop never closes.
        totalHeight += lineHeight
        usedWidth = Math.max(usedWidth, lineWidth)
        // EXACTLY keeps the given width; otherwise the widest row plus padding is used, capped by
        // resolveSize under AT_MOST.
        val width = if (widthMode == MeasureSpec.EXACTLY) widthSize else
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec)
        setMeasuredDimension(width, resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val cw = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val ch = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // Same wrap test as onMeasure, because x already includes the spacing after the
            // previous child; e.g. with paddingLeft 0, 100 px children and space 10, the third
            // child starts at x 220.
            if (x > paddingLeft && x + cw > maxRight) {
                x = paddingLeft
                y += lineHeight + verticalSpace
                lineHeight = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            // Moves past the child's margins and the spacing before the next child.
            x += cw + horizontalSpace
            lineHeight = Math.max(lineHeight, ch)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
            MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
