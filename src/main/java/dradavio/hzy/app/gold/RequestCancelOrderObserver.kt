/*
 * Handles the reply to an order cancel request: on success it marks the order with status 11 in
 * place, redraws the fragment's list and posts a refresh event of kind 2 with the order id, while
 * success and failure both start with BaseRequestUtil's shared handlers.
 */
package dradavio.hzy.app.gold

import hzy.app.networklibrary.basbean.AdapterRefreshOrderEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast

/**
 * 取消订单
 */
internal class RequestCancelOrderObserver(
    private val fragment: GoodOrderListFragment,
    private val info: OrderInfoBeanGold, activity: BaseActivity
) : HttpObserver<String>(activity) {
    
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        // The status is set before the redraw below, so the row shows the new status without
        // reloading the list.
        info.status = 11
        fragment.mAdapter.notifyDataSetChanged()
        EventBusUtil.post(AdapterRefreshOrderEvent(mContext.hashCode().toString(), 2, info.id))
        mContext.showToast("已取消")
    }
    
    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
