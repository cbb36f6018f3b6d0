/*
 * An ImageSpan whose icon is centered vertically on the middle of the text. getSize stretches the
 * line metrics so that a tall icon fits, and draw moves the icon to that same middle.
 */
package hzy.app.networklibrary.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 文字里的图标，和所在行的文字垂直居中
 */
class ClickableImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val pfm = paint.fontMetricsInt
            val fontHeight = pfm.descent - pfm.ascent
            val center = pfm.ascent + fontHeight / 2
            // An icon taller than the font pushes ascent up and descent down so the line makes
            // room for it; a smaller icon leaves the font's own metrics in place.
            fm.ascent = Math.min(pfm.ascent, center - rect.height() / 2)
            fm.descent = Math.max(pfm.descent, center + rect.height() / 2)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // The width is the drawable's right bound, so the bounds have to be set before layout, or
        // the span takes no width.
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        val fm = paint.fontMetricsInt
        // 以基线上文字的中线为准居中
        val transY = y + (fm.descent + fm.ascent) / 2 - d.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
