/*
 * Handles the reply to a cancel request started from the order detail screen. On success it sets
 * the passed order's status to 11, redraws the activity's list and posts a refresh event with
 * action 2 and the order id. It then shows a "cancelled" toast and closes the screen. On failure
 * it hands the error to the shared error handler.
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

class CancelOrderObserver(private val activity:GoodOrderDetailActivity,private val info:OrderInfoBeanGold, baseActivity: BaseActivity): HttpObserver<String>(baseActivity) {
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, activity, null, 1)
        // Changes the passed order in place, so the redraw below shows the new status only if the
        // adapter holds this same instance.
        info.status = 11
        activity.mAdapter.notifyDataSetChanged()
        val refreshEvent = AdapterRefreshOrderEvent(activity.eventType,2,info.id)
        EventBusUtil.post(refreshEvent)
        mContext.showToast("已取消")
        activity.finish()
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, activity, errorInfo, null, 1)
    }
}
