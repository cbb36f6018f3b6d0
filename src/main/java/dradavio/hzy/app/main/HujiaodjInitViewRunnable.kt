/*
 * Reads the height of hujiao_root_layout inside withView, logs it through LogUtil, then passes
 * that same value to the fragment as its AppBar height.
 */
package dradavio.hzy.app.main

import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.R

import hzy.app.networklibrary.util.LogUtil

/**
 * 说明: 按 hujiao_root_layout 的高度设置 AppBar 高度，并打印该高度
 */
internal class HujiaodjInitViewRunnable(private val withView: View, private val fragment: HujiaodjFragment) : Runnable {
    override fun run() {
        // The height is read once, so the logged and the applied value always match. It is 0
        // before the first layout pass.
        val height = withView.findViewById<LinearLayout>(R.id.hujiao_root_layout).height
        LogUtil.show("hujiao_root_layout.height:$height", "postHeight")
        fragment.viewSetAppbarHeight(height)
    }
}
