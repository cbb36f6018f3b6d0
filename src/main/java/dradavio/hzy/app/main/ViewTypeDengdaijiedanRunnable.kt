/*
 * Passes the height of dengdai_jiedan_root_layout, found in frame, to
 * fragment.viewSetAppbarHeight().
 */
package dradavio.hzy.app.main

import android.widget.FrameLayout
import android.widget.LinearLayout

import dradavio.hzy.app.R

import hzy.app.networklibrary.bean.OrderInfoBean

internal class ViewTypeDengdaijiedanRunnable(
    private val frame: FrameLayout,
    private val fragment: HujiaodjFragment2,
    private val info: OrderInfoBean
) : Runnable {
    override fun run() {
        // The non-null type means a missing view throws here rather than yielding null.
        val dengdai_jiedan_root_layout: LinearLayout =
            frame.findViewById(R.id.dengdai_jiedan_root_layout)
        // 0 before the first layout pass.
        val height = dengdai_jiedan_root_layout.height
        fragment.viewSetAppbarHeight(height)
    }
}
