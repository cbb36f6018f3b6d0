/*
 * Asks the user to confirm cancelling the trip in a tip dialog. A confirm goes through
 * CancelOrderDismissListenerOne to fragment.requestCancelOrder().
 */
package dradavio.hzy.app.main

import android.view.View

import dradavio.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.util.AppUtil

internal class CancelOrderClickListenerOne(
    internal val fragment: HujiaodjFragment2
) : View.OnClickListener {
    override fun onClick(v: View?) {
        //取消订单
        if (AppUtil.isFastClick()) return
        val dialog = AppTipDialogFragment.newInstance("取消后，需要重新呼叫车辆，确定取消行程吗？")
        dialog.mOnDismissListener = (CancelOrderDismissListenerOne(this))
        dialog.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
