/*
 * A Scroller with a decelerating curve that ignores any duration it is given and always scrolls
 * for scrollDuration ms. acttchToViewPager installs it by writing ViewPager's private mScroller
 * field through reflection.
 */
package hzy.app.networklibrary.view.pagetrans

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

/**
 * 轮播图翻页用的 Scroller：固定较长的翻页时间，自动翻页时更平缓
 */
class MyScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {

    var scrollDuration = 800

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }

    /**
     * 替换 ViewPager 内部的 Scroller
     */
    fun acttchToViewPager(viewPager: ViewPager) {
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            // If the field cannot be found or set, the exception is printed and the pager keeps
            // its own scroller.
            field.set(viewPager, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
