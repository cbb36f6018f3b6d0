/*
 * Clickable span that posts itself on the default EventBus when tapped, carrying userId, eventType
 * and name for subscribers. It draws no underline and does not set the link color.
 */
package hzy.app.networklibrary.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import org.greenrobot.eventbus.EventBus

/**
 * 关键词点击：点击时把自己作为事件发出，订阅者按 eventType 处理(userId 为关键词对应的用户 id)
 */
class KeyWordClickSpan(val userId: Int, val eventType: String, val name: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        EventBus.getDefault().post(this)
    }

    override fun updateDrawState(ds: TextPaint) {
        // 颜色由同一段上的 ForegroundColorSpan 决定
        ds.isUnderlineText = false
    }
}
