/*
 * Touch handling for TextView links. It maps a down or up event to the ClickableSpan under the
 * finger and fires that span only on a short press. Down records the time and highlights the span.
 * Up clicks the first span if less than the long-press timeout has passed, then clears the
 * highlight. Other actions go to LinkMovementMethod. getInstance() lazily creates one shared
 * instance.
 */
package hzy.app.networklibrary.util

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

/**
 * 和 LinkMovementMethod 一样响应 ClickableSpan 的点击，但按住超过长按时间后松开不算点击，
 * 这样 TextView 自己的长按(复制等)不会同时打开链接
 */
class LongClickAbleLinkMovementMethod : LinkMovementMethod() {

    /**
     * Time of the last ACTION_DOWN on a span, read on the following ACTION_UP.
     */
    private var downTime = 0L

    companion object {
        private var sInstance: LongClickAbleLinkMovementMethod? = null

        fun getInstance(): LongClickAbleLinkMovementMethod {
            return sInstance ?: LongClickAbleLinkMovementMethod().also { sInstance = it }
        }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event)
        }
        // Converts view coordinates to layout coordinates by removing padding and adding scroll.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val layout = widget.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())
        val links = buffer.getSpans(off, off, ClickableSpan::class.java)
        // 点在行尾空白处不算点到链接
        if (links.isEmpty() || x > layout.getLineRight(line)) {
            // Touches off any link clear the highlight and return false.
            Selection.removeSelection(buffer)
            return false
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis()
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]))
        } else {
            // E.g. with a 500 ms timeout, lifting after 300 ms clicks the span and lifting after
            // 700 ms does not.
            if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
                links[0].onClick(widget)
            }
            Selection.removeSelection(buffer)
        }
        return true
    }
}
