/*
 * Reads the height of hujiao_root_layout inside view, logs it, and hands it to
 * fragment.viewSetAppbarHeight().
 */
package dradavio.hzy.app.main

import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.R

import hzy.app.networklibrary.util.LogUtil

internal class InitViewHujiaoRootRunnable(
    private val view: View,
    private val fragment: HujiaodjFragment2
) : Runnable {
    override fun run() {
        //记录根布局高度
        val hujiao_root_layout: LinearLayout = view.findViewById(R.id.hujiao_root_layout)
        // A view's height stays 0 until it has been laid out, so this must run after a layout
        // pass.
        val postHeight = hujiao_root_layout.height
        LogUtil.show("hujiao_root_layout.height:$postHeight", "postHeight")
        fragment.viewSetAppbarHeight(postHeight)
    }
}
