/*
 * Calls Alipay payV2 with the order string, then hands the success flag to DealPayResultRunnable
 * on the UI thread.
 */
package dradavio.hzy.app.gold

import android.app.Activity

import com.alipay.sdk.app.PayTask

class DealPayRunnable(val fragment: GoodOrderListFragment, private val data:String):Runnable
{
    /**
     * 调用支付宝支付，并在主线程处理支付结果
     */
    override fun run()
    {
        val alipay = PayTask(fragment.mContext as Activity)
        val alipayRespMap = alipay.payV2(data,true)
        val alipayStatus = alipayRespMap["resultStatus"]
        // Any resultStatus other than "9000", including a missing one, is treated as failure.
        val isSuccess = alipayStatus == "9000"
        fragment.mContext.runOnUiThread(DealPayResultRunnable(this,isSuccess))
    }
}
