package hzy.app.networklibrary.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 关键词点击(AppUtil.SingleKeyWordClickToUserInfo)。No screen of this app handles the click, so it
 * does nothing; userId, eventType and name go unread.
 */
class KeyWordClickSpan(userId: Int, eventType: String, name: String) : ClickableSpan() {

    override fun onClick(widget: View) {
    }

    override fun updateDrawState(ds: TextPaint) {
        // 颜色由同一段上的 ForegroundColorSpan 决定
        ds.isUnderlineText = false
    }
}
