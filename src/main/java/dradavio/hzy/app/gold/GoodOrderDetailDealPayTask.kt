/*
 * Runs one Alipay payment for the order-detail screen and reports the result on the UI thread.
 */
package dradavio.hzy.app.gold

import com.alipay.sdk.app.PayTask
import hzy.app.networklibrary.util.showToast

class GoodOrderDetailDealPayTask(private val activity: GoodOrderDetailActivity, private val data: String) : Runnable {

    override fun run() {

        val alPay = PayTask(activity.mContext)
        //调起支付宝支付
        val alPayData = alPay.payV2(data, true)
        val resultInfo = alPayData["resultStatus"]
        //查询是否支付成功
        val isSuccess = resultInfo == "9000"
        // payV2 blocks the calling thread, so the result is posted back to the activity's main
        // thread.
        activity.mContext.runOnUiThread {
            if (isSuccess) {
                //支付成功
                activity.paySuccess()
            } else {
                activity.mContext.showToast("支付失败")
            }
        }
    }
}
