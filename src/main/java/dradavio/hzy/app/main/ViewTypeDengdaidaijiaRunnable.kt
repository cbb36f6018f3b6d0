/*
 * Passes the current height of jiedan_root_layout in frame to fragment.viewSetAppbarHeight().
 */
package dradavio.hzy.app.main

import android.widget.FrameLayout
import android.widget.LinearLayout

import dradavio.hzy.app.R

import hzy.app.networklibrary.bean.OrderInfoBean

internal class ViewTypeDengdaidaijiaRunnable(private val frame: FrameLayout,
                                             private val fragment: HujiaodjFragment2,
                                             private val info: OrderInfoBean
) : Runnable {
    override fun run() {
        // The non-null type makes a missing jiedan_root_layout throw here instead of passing null
        // on.
        val jiedan_root_layout: LinearLayout = frame.findViewById(R.id.jiedan_root_layout)
        // Reads 0 if frame has not been laid out yet, and that 0 is then passed on as is.
        val height = jiedan_root_layout.height
        fragment.viewSetAppbarHeight(height)
    }
}
