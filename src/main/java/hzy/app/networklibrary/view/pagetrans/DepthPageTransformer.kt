/*
 * Pages to the left, up to one width away, and the current page are reset to normal; pages further
 * away are hidden.
 */
package hzy.app.networklibrary.view.pagetrans

import android.support.v4.view.ViewPager
import android.view.View

/**
 * 翻页效果：左滑出的页面正常移动，右边进来的页面从后方缩放淡入
 */
class DepthPageTransformer : ViewPager.PageTransformer {

    private val minScale = 0.75f

    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        when {
            position < -1 -> page.alpha = 0f
            position <= 0 -> {
                page.alpha = 1f
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }
            position <= 1 -> {
                // An incoming page stays in place behind the current one while it fades and grows.
                // At position 0.5 its alpha is 0.5 and its scale is 0.75 + 0.25 * 0.5 = 0.875.
                page.alpha = 1 - position
                // 抵消默认的移动，让页面留在原地
                page.translationX = pageWidth * -position
                val scale = minScale + (1 - minScale) * (1 - Math.abs(position))
                page.scaleX = scale
                page.scaleY = scale
            }
            else -> page.alpha = 0f
        }
    }
}
