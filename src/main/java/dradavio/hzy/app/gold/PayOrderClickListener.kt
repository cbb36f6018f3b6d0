/*
 * Handles the second action button on an order row: when OrderUtilGold.isWaitShouhuo accepts the
 * status it sends a completeOrderType request through cancelOrder, otherwise it opens the
 * fragment's payment dialog.
 */
package dradavio.hzy.app.gold

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.util.AppUtil

class PayOrderClickListener(private val outer:OrderListMainAdapter,private val info:OrderInfoBeanGold,private val position:Int):View.OnClickListener
{
    /**
     * 调用支付或确认收货接口
     */
    override fun onClick(v: View)
    {
        if (info.isShowBianjiBase)
            return
        if (AppUtil.isFastClick())
            return
        if (OrderUtilGold.isWaitShouhuo(info.status))
            outer.fragment.cancelOrder(info,outer.fragment.completeOrderType,position)
        else
            outer.fragment.payOrderDialog(info)
    }
}
