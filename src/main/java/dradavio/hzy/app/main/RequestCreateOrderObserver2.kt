/*
 * Handles the response of the create-order request made from HujiaodjFragment2. On success it runs
 * the shared success handling and, if the response carries an order, clears the chosen driver on
 * HujiaodaijiaActivity2, broadcasts an order-list refresh, stores the new order id and reloads the
 * fragment. On error it passes the message to the shared error handling.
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
 * 创建订单接口
 */
class RequestCreateOrderObserver2(
    private val fragment: HujiaodjFragment2,
    private val act: BaseActivity,
    activity: BaseActivity) : HttpObserver<OrderInfoBean>(activity) {

    override fun next(t: BaseResponse<OrderInfoBean>) {
        // This runs even when data is null; in that case nothing else is done.
        BaseRequestUtil.nextInfoCommon(mContext, fragment as BaseView, null, 1)
        t.data?.apply {
            // act is used only for this check, while activity is the context given to
            // HttpObserver.
            if (act is HujiaodaijiaActivity2){
                act.zhidingDriverId = 0
            }
            EventBusUtil.post(OrderListFragment.RefreshOrderEvent())
            // A null id becomes an empty string, so requestData always sees a non-null orderId.
            fragment.orderId = id ?: ""
            fragment.requestData()
        }

    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment as BaseView, errorInfo, null, 1)
    }
}
