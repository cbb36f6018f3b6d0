/*
 * Handles the reply to a receipt-confirmation request in the same way as the cancel observer,
 * except that the order gets status 10 and the posted refresh event has kind 3; success and
 * failure both start with BaseRequestUtil's shared handlers.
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
 * 确认收货
 */
internal class RequestCompleteOrderObserver(
    private val fragment: GoodOrderListFragment,
    private val info: OrderInfoBeanGold, activity: BaseActivity
) : HttpObserver<String>(activity) {
    
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        info.status = 10
        fragment.mAdapter.notifyDataSetChanged()
        // The event's first argument is the activity's hash code as a string, and its last is this
        // order's id.
        EventBusUtil.post(AdapterRefreshOrderEvent(mContext.hashCode().toString(), 3, info.id))
        mContext.showToast("已确认收货")
    }
    
    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
