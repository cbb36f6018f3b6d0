/*
 * A toolbar that returns false from onTouchEvent, so touches its children don't take pass on to
 * the views beneath it.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 透明的折叠标题栏：Toolbar 默认吃掉所有触摸，这里放行，让下面的地图能拖动
 */
class MyToolbar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
