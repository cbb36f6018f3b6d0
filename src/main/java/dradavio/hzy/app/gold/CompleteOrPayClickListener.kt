/*
 * Handles the primary action button on an order row. An order waiting for receipt goes to the
 * activity's cancelOrder with the complete type, so that method also finishes orders. Any other
 * status opens the payment dialog.
 */
package dradavio.hzy.app.gold

import android.view.View
import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.util.AppUtil

class CompleteOrPayClickListener(private val adapter: MainOrderItemAdapter, private val info: OrderInfoBeanGold) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        if (OrderUtilGold.isWaitShouhuo(info.status)) {
            adapter.activity.cancelOrder(info, adapter.activity.completeOrderType)
        } else {
            adapter.activity.payOrderDialog(info)
        }
    }

}
