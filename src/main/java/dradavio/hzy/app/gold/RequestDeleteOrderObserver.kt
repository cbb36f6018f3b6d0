/*
 * Handles the reply to an order delete request: on success it takes the order out of the
 * fragment's list with an item-removal notification, schedules a full redraw 500 ms later, shows
 * the empty view once the list is empty and posts a refresh event of kind 1.
 */
package dradavio.hzy.app.gold

import hzy.app.networklibrary.basbean.AdapterRefreshOrderEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.showToast

/**
 * 删除订单
 */
internal class RequestDeleteOrderObserver(private val fragment: GoodOrderListFragment,
                                   private val info: OrderInfoBeanGold, activity: BaseActivity) :
    HttpObserver<String>(activity) {
    
    /**
     * The order's current index in mList is looked up here, since the list may have shifted
     * since the request was sent.
     */
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        val index = fragment.mList.indexOf(info)
        // indexOf gives -1 when the order is no longer in the list, so nothing is removed or
        // notified, but the delayed redraw and the empty check still run.
        if (index >= 0) fragment.mList.removeAt(index)
        with(fragment.mAdapter) {
            if (index >= 0) notifyItemRemoved(index)
            // 延迟刷新整个列表
            ExecutorObj.delayInvoke(mContext, 500L, object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    fragment.mAdapter.notifyDataSetChanged()
                }
            })
        }
        if (fragment.mList.isEmpty()) fragment.showEmptyNoDataView()
        mContext.run {
            // Inside run, hashCode() is called on the activity, the same first event argument the
            // cancel and confirm observers use.
            EventBusUtil.post(AdapterRefreshOrderEvent(hashCode().toString(), 1, info.id))
            showToast("已删除")
        }
    }
    
    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
