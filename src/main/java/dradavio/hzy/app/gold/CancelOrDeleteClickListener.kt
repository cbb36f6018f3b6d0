/*
 * Handles the secondary action button on an order row. After a fast-click guard, it asks the
 * hosting activity to cancel the order if its status allows cancelling, and otherwise to delete
 * it.
 */
package dradavio.hzy.app.gold

import android.view.View
import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.util.AppUtil

class CancelOrDeleteClickListener(private val adapter: MainOrderItemAdapter, private val info: OrderInfoBeanGold) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Repeated taps inside the fast-click window are ignored.
        if (AppUtil.isFastClick()) {
            return
        }
        if (OrderUtilGold.isCanCancel(info.status)) {
            adapter.activity.cancelOrder(info, adapter.activity.cancelOrderType)
        } else {
            adapter.activity.cancelOrder(info, adapter.activity.deleteOrderType)
        }
    }

}
