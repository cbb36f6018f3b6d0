/*
 * A TabLayout with its own listener interface and Tab wrapper. setOnTabSelectedListener adapts the
 * caller's listener to TabLayout's and keeps at most one such adapter registered.
 */
package hzy.app.networklibrary.view.xtablayout

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet

/**
 * 标签栏(基于 TabLayout)，选中监听回调自己的 Tab 类型
 */
class XTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        TabLayout(context, attrs, defStyleAttr) {

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab?)
        fun onTabUnselected(tab: Tab?)
        fun onTabReselected(tab: Tab?)
    }

    /**
     * A new wrapper is made for each callback, so the same tab arrives as different objects;
     * compare tabs by position, which reads the live tab.
     */
    class Tab internal constructor(private val tab: TabLayout.Tab) {
        val position: Int get() = tab.position
    }

    private var selectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * 设置(替换)选中监听
     */
    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        // The previous adapter is removed first, so repeated calls do not stack; passing null only
        // clears it. Listeners added directly with addOnTabSelectedListener are left alone.
        selectedListener?.let { removeOnTabSelectedListener(it) }
        selectedListener = null
        if (listener == null) return
        val wrapper = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                listener.onTabSelected(tab?.let { Tab(it) })
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                listener.onTabUnselected(tab?.let { Tab(it) })
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                listener.onTabReselected(tab?.let { Tab(it) })
            }
        }
        addOnTabSelectedListener(wrapper)
        selectedListener = wrapper
    }
}
