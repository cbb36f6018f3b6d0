/*
 * Determinate ProgressBar drawn as a ring. A full circle is drawn in unReachedColor, then an arc
 * in reachedColor starting at the top, with the whole-number percent centered as text. Its default
 * size is 48 dp square unless the parent constrains it, and setProgress redraws on each change.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * 圆环进度条：灰色底环 + 已完成的弧 + 中间的百分比文字(进度 0-100)
 */
class BGAProgressBar(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {

    private val density = resources.displayMetrics.density
    /**
     * 3 dp ring stroke.
     */
    private val strokeWidth = 3 * density
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var reachedColor = Color.WHITE
    /**
     * White at about one-third alpha (0x55 of 0xFF).
     */
    var unReachedColor = 0x55FFFFFF
    var textColor = Color.WHITE

    init {
        isIndeterminate = false
        max = 100
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.strokeCap = Paint.Cap.ROUND
        textPaint.textSize = 12 * density
        textPaint.textAlign = Paint.Align.CENTER
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        invalidate()
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (48 * density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        // The ring fits the smaller side of the padded area; the radius is reduced by a full
        // stroke width, leaving half a stroke of space inside the edge.
        val size = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val r = size / 2 - strokeWidth
        rect.set(cx - r, cy - r, cx + r, cy + r)
        paint.color = unReachedColor
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = reachedColor
        // Integer math: progress 33 of max 200 gives 3300 / 200 = 16%, and the arc sweeps 360 × 16
        // / 100 = 57.6 degrees.
        val percent = if (max > 0) progress * 100 / max else 0
        canvas.drawArc(rect, -90f, 360f * percent / 100, false, paint)
        textPaint.color = textColor
        // Centers the text vertically: ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline down from the center line.
        val baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText("$percent%", cx, baseline, textPaint)
    }
}
