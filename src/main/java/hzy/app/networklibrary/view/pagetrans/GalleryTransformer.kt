/*
 * The offset is capped at 1, so scale falls to 0.85 and alpha to 0.6; at position 0.5 the scale is
 * 0.925 and the alpha 0.8.
 */
package hzy.app.networklibrary.view.pagetrans

import android.support.v4.view.ViewPager
import android.view.View

/**
 * 画廊效果：当前页正常大小，两边的页面缩小变淡
 */
class GalleryTransformer : ViewPager.PageTransformer {

    private val minScale = 0.85f
    private val minAlpha = 0.6f

    override fun transformPage(page: View, position: Float) {
        val offset = Math.min(Math.abs(position), 1f)
        val scale = minScale + (1 - minScale) * (1 - offset)
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = minAlpha + (1 - minAlpha) * (1 - offset)
    }
}
