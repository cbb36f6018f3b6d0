package hzy.app.networklibrary.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 多个关键词(@某人)中的第 index 个(AppUtil.putStrMultiAte)。No screen of this app handles the
 * click, so it does nothing; the ids, index, eventType and keywords go unread.
 */
class MultiAteClickSpan(ids: Array<Int>?, index: Int, eventType: String, keyword: Array<String>?) : ClickableSpan() {

    override fun onClick(widget: View) {
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
