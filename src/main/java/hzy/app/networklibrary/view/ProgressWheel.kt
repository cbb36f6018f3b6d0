/*
 * Draws an indeterminate spinner as a single arc whose angle and length come only from the time
 * elapsed since startTime. Each onDraw schedules the next frame while the view is shown, and
 * becoming visible resets the clock and starts drawing again.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

/**
 * 加载中转圈：一段匀速旋转、长度来回变化的弧
 */
class ProgressWheel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    /**
     * The stroke is 3dp wide, for example 9px at density 3.
     */
    private val barWidth = 3 * density
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var startTime = SystemClock.uptimeMillis()

    private val barColor = 0xFF999999.toInt()

    init {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = barWidth
        paint.strokeCap = Paint.Cap.ROUND
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for a 36dp square; resolveSize lets an exact spec, or a smaller at-most spec, win
        // over that size.
        val size = (36 * density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            startTime = SystemClock.uptimeMillis()
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val size = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        // Inset by a full stroke width so the stroke, which is centered on the path and has round
        // caps, stays inside the view; views too small for this draw nothing.
        val r = size / 2 - barWidth
        if (r <= 0) return
        rect.set(cx - r, cy - r, cx + r, cy + r)
        val elapsed = SystemClock.uptimeMillis() - startTime
        // 每秒转一圈，弧长在 30°~270° 之间往复
        val start = (elapsed % 1000) * 360f / 1000
        // phase runs from 0 to 2 every two seconds, so the sweep grows for one second and shrinks
        // for the next. At 500 ms the sweep is 30 + 240 * 0.5 = 150°, and at 1500 ms it is 150°
        // again.
        val phase = (elapsed % 2000) / 1000f
        val sweep = 30f + 240f * (if (phase < 1f) phase else 2f - phase)
        paint.color = barColor
        canvas.drawArc(rect, start, sweep, false, paint)
        // Frames stop once the view is no longer shown, and onVisibilityChanged starts them again.
        if (isShown) postInvalidateOnAnimation()
    }
}
