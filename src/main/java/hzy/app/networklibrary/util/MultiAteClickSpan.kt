/*
 * Clickable span for one of several keywords that posts itself on the default EventBus when
 * tapped. userId and name are read from parallel arrays at index. It draws no underline.
 */
package hzy.app.networklibrary.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import org.greenrobot.eventbus.EventBus

/**
 * 多个关键词(@某人)中的第 index 个：点击时把自己作为事件发出，订阅者读 userId/name 处理
 */
class MultiAteClickSpan(private val ids: Array<Int>?, private val index: Int, val eventType: String,
                        private val keyword: Array<String>?) : ClickableSpan() {

    /**
     * A null array or an out-of-range index gives 0 here and "" for name.
     */
    val userId: Int get() = ids?.getOrNull(index) ?: 0

    val name: String get() = keyword?.getOrNull(index) ?: ""

    override fun onClick(widget: View) {
        EventBus.getDefault().post(this)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
