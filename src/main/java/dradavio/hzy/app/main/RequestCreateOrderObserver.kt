/*
 * Handles the response to an order-creation request made from a fragment: on success it clears the
 * activity's chosen driver, posts an order-list refresh event, then stores the new order id and
 * reloads the fragment.
 */
package dradavio.hzy.app.main

import dradavio.hzy.app.mine.OrderListFragment
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.EventBusUtil

/**
 * 创建订单请求观察者
 */
class RequestCreateOrderObserver(
    private val fragment: HujiaodjFragment, private val act: BaseActivity,
    activity: BaseActivity
) : HttpObserver<OrderInfoBean>(activity) {
    override fun next(t: BaseResponse<OrderInfoBean>) {
        // Common completion handling runs before the null check, so it happens even when the
        // response has no data.
        BaseRequestUtil.nextInfoCommon(mContext, fragment as BaseView, null, 1)
        val orderInfo = t.data
        if (orderInfo != null) {
            if (act is HujiaodaijiaActivity) {
                act.zhidingDriverId=0
            }
            EventBusUtil.post(OrderListFragment.RefreshOrderEvent())
            // A null order id is stored as an empty string; it must be set before requestData so
            // the reload uses it.
            fragment.orderId=orderInfo.id?:""
            fragment.requestData()
        }

    }

    override fun error(errorInfo: String) {
        // Failures only go through the shared error handler and leave fragment state unchanged.
        BaseRequestUtil.errorInfoCommon(mContext, fragment as BaseView, errorInfo, null, 1)
    }


}
