/*
 * Shows the image center-cropped and clipped to the largest circle that fits inside the padding.
 * The circle path is rebuilt on every size change, and onDraw applies it around the normal image
 * drawing.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * 圆形图片(头像)：按控件内切圆裁剪
 */
class CircleImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private val clipPath = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        val cw = w - paddingLeft - paddingRight
        val ch = h - paddingTop - paddingBottom
        // The circle sits at the center of the content box, with a radius of half its shorter
        // side; a 100x60 content area gives a radius of 30.
        clipPath.addCircle(paddingLeft + cw / 2f, paddingTop + ch / 2f, Math.min(cw, ch) / 2f, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
