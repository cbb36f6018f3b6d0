/*
 * Sets the fragment's AppBar height to the current height of the jiedan_root_layout view inside
 * withView.
 */
package dradavio.hzy.app.main

import android.widget.FrameLayout
import android.widget.LinearLayout

import dradavio.hzy.app.R

import hzy.app.networklibrary.bean.OrderInfoBean

/**
 *说明: 按 jiedan_root_layout 的高度设置 AppBar 高度
 */
class HujiaodjXingchengKaishiRunnable(private val withView: FrameLayout, private val fragment: HujiaodjFragment, private val info: OrderInfoBean) : Runnable {
    override fun run() {
        // A view's height reads 0 until its first layout pass, so the value is only real when this
        // runs after layout.
        fragment.viewSetAppbarHeight(withView.findViewById<LinearLayout>(R.id.jiedan_root_layout).height)
    }
}
