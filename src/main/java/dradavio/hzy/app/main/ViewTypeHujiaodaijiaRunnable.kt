/*
 * Passes the current height of hujiao_root_layout in frame to fragment.viewSetAppbarHeight().
 */
package dradavio.hzy.app.main

import android.widget.FrameLayout
import android.widget.LinearLayout

import dradavio.hzy.app.R

internal class ViewTypeHujiaodaijiaRunnable(private val frame: FrameLayout,
                                            private val fragment: HujiaodjFragment2
) : Runnable {
    override fun run() {
        val hujiao_root_layout: LinearLayout = frame.findViewById(R.id.hujiao_root_layout)
        // The height is 0 if frame has not been measured and laid out yet.
        val height = hujiao_root_layout.height
        fragment.viewSetAppbarHeight(height)
    }
}
