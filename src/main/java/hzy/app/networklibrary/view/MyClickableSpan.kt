/*
 * A clickable span that draws no underline; because it does not call the base method, it also
 * applies no link color.
 */
package hzy.app.networklibrary.view

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * 可点击文字，不加下划线也不改颜色(颜色由 ForegroundColorSpan 决定)
 */
abstract class MyClickableSpan : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
