/*
 * Handles the reply to a delete request from the order detail screen. On success it leaves the
 * order's status unchanged and posts a refresh event with action 1 and the order id. It then shows
 * a "deleted" toast and closes the screen. On failure it hands the error to the shared error
 * handler.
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

class DeleteOrderObserver(private val activity:GoodOrderDetailActivity,private val info:OrderInfoBeanGold,baseActivity:BaseActivity): HttpObserver<String>(baseActivity) {
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, activity, null, 1)
        val eventRefresh = AdapterRefreshOrderEvent(activity.eventType,1,info.id)
        EventBusUtil.post(eventRefresh)
        mContext.showToast("已删除")
        activity.finish()
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, activity, errorInfo, null, 1)
    }
}
