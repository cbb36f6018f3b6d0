/*
 * Routes a tap on an order row's action button to the fragment's cancelOrder, choosing the cancel
 * type when the status allows it and the delete type otherwise.
 */
package dradavio.hzy.app.gold

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.util.AppUtil

class CancelOrderClickListener(private val outer:OrderListMainAdapter,private val info:OrderInfoBeanGold,private val position:Int):View.OnClickListener
{
    /**
     * 调用取消或删除订单接口
     */
    override fun onClick(v: View)
    {
        // Taps are ignored while isShowBianjiBase is set.
        if (info.isShowBianjiBase)
            return
        if (AppUtil.isFastClick())
            return
        if (OrderUtilGold.isCanCancel(info.status))
            outer.fragment.cancelOrder(info, outer.fragment.cancelOrderType, position)
        else
            outer.fragment.cancelOrder(info, outer.fragment.deleteOrderType, position)
    }
}
