/*
 * Runs the batch-delete button for the owner fragment. If mListId holds at least one selected
 * order, it asks for confirmation in a tip dialog, and confirming calls requestDeleteData. If
 * nothing is selected, it shows a toast.
 */
package dradavio.hzy.app.gold

import android.view.View

import dradavio.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.showToast

//批量删除订单
class DeleteClickListener(private val owner: GoodOrderListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (owner.mListId.isNotEmpty()) {
            val dialog = owner.let { AppTipDialogFragment.newInstance("确定删除已选择的数据吗？") }
            dialog?.mOnDismissListener = object :
                BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    owner.requestDeleteData()

                }
            }
            // The dialog is shown on the fragment's child fragment manager and tagged with the
            // dialog's class name.
            dialog?.show(owner.childFragmentManager, AppTipDialogFragment::class.java.name)
        } else {
            owner.mContext.showToast("请至少选择一个")
        }
    }

}
