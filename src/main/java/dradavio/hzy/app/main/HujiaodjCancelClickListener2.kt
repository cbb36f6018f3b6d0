/*
 * Shows the same cancel-trip confirmation dialog on tap, but pairs it with
 * HujiaodjCancelDismissListener2, which reaches back through this listener to its fragment.
 */
package dradavio.hzy.app.main

import android.view.View

import dradavio.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.util.AppUtil

/**
 * 说明: 点击取消，弹出确认取消行程的提示框
 */
internal class HujiaodjCancelClickListener2(val fragment: HujiaodjFragment) : View.OnClickListener {
    override fun onClick(v: View?) {

        // When AppUtil.isFastClick() is true, the tap shows no dialog.
        if (AppUtil.isFastClick())
            return

        val dialogFragment =
            AppTipDialogFragment.newInstance("取消后，需要重新呼叫车辆，确定取消行程吗？")
        dialogFragment.mOnDismissListener = (HujiaodjCancelDismissListener2(this))
        dialogFragment.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
