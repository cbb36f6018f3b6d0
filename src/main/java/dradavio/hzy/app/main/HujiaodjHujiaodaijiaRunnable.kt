/*
 * Sets the fragment's AppBar height to the hujiao_root_layout view's current height.
 */
package dradavio.hzy.app.main

import android.widget.FrameLayout
import android.widget.LinearLayout

import dradavio.hzy.app.R

/**
 * 说明: 按 hujiao_root_layout 的高度设置 AppBar 高度
 */
internal class HujiaodjHujiaodaijiaRunnable(private val withView: FrameLayout, private val fragment: HujiaodjFragment) : Runnable {
    override fun run() {
        // A view's height reads 0 until its first layout pass, so run this after layout.
        fragment.viewSetAppbarHeight(withView.findViewById<LinearLayout>(R.id.hujiao_root_layout).height)
    }
}
