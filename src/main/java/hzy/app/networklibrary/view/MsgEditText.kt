/*
 * Keeps vertical drags inside this multi-line edit text while its text can scroll in either
 * direction. It asks the parent not to intercept touches until the gesture ends with UP or CANCEL.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 多行消息输入框：内容超出高度时自己上下滚动，不让外层滚动控件抢走滑动
 */
class MsgEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            parent?.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL)
        }
        return super.onTouchEvent(event)
    }
}
