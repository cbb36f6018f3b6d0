/*
 * A ViewPager that neither intercepts nor handles touches, so swipes do nothing; its one-argument
 * setCurrentItem always switches pages without the smooth-scroll animation.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 不能左右滑动的 ViewPager，只能用代码切换页面(切换不带滑动动画)
 */
class NoSlideViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent): Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }
}
