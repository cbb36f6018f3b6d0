/*
 * Shows a confirmation dialog when the delete action is tapped and calls requestDeleteAddress on
 * the owning AddressUpdateActivity only if the user confirms.
 */
package dradavio.hzy.app.gold

import android.view.View

import dradavio.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

internal class AddressDeleteClickListener(private val activity: AddressUpdateActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // Taps that come too soon after the previous one are dropped, so repeated taps do not
        // stack dialogs.
        if (AppUtil.isFastClick()) {
            return
        }
        val dialogFragment =
            AppTipDialogFragment.newInstance("确定删除该地址吗？")
        dialogFragment.mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                activity.requestDeleteAddress()
            }
        })
        dialogFragment.show(
            activity.supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }
}
