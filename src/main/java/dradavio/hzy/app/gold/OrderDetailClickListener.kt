/*
 * Opens GoodOrderDetailActivity for the tapped order with its id, type, bean and the context's
 * hash code as a string; taps are dropped while isShowBianjiBase is set or when
 * AppUtil.isFastClick reports a repeat.
 */
package dradavio.hzy.app.gold

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.util.AppUtil

class OrderDetailClickListener(private val outer:OrderListMainAdapter,private val info:OrderInfoBeanGold,private val position:Int):View.OnClickListener
{
    /**
     * 调用订单详情页面
     */
    override fun onClick(v: View)
    {
        if (info.isShowBianjiBase)
            return
        if (AppUtil.isFastClick())
            return
        GoodOrderDetailActivity.newInstance(outer.fragment.mContext,info.id,info.type,outer.fragment.mContext.hashCode().toString(),info)
    }
}
