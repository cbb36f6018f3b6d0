/*
 * Turns the dialog's confirm click into a call to requestCancelOrder on the fragment held by the
 * owning HujiaodjCancelClickListener2.
 */
package dradavio.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * 说明: 取消提示框确认后，请求取消订单
 */
internal class HujiaodjCancelDismissListener2(val owner: HujiaodjCancelClickListener2) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        owner.fragment.requestCancelOrder()
    }
}
