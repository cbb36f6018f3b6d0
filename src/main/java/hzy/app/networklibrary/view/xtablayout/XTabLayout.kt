package hzy.app.networklibrary.view.xtablayout

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet

/**
 * 标签栏(基于 TabLayout)，选中监听回调自己的 Tab 类型
 */
class XTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs, 0) {

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab?)
        fun onTabUnselected(tab: Tab?)
        fun onTabReselected(tab: Tab?)
    }

    class Tab internal constructor(private val tab: TabLayout.Tab) {
        val position: Int get() = tab.position
    }

    /**
     * 设置选中监听(唯一的调用方只设一次)
     */
    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                listener.onTabSelected(tab?.let { Tab(it) })
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                listener.onTabUnselected(tab?.let { Tab(it) })
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                listener.onTabReselected(tab?.let { Tab(it) })
            }
        })
    }
}
