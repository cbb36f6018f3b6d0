/*
 * Forwards the cancel dialog's confirm click to requestCancelOrder() on the fragment held by
 * CancelOrderClickListenerTwo.
 */
package dradavio.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class CancelOrderDismissListenerTwo(
    private val clickListener: CancelOrderClickListenerTwo
) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        clickListener.fragment.requestCancelOrder()
    }
}
