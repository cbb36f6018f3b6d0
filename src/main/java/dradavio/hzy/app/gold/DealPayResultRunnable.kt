/*
 * Runs on the UI thread after an Alipay attempt, calling the fragment's paySuccess or showing a
 * failure toast.
 */
package dradavio.hzy.app.gold

import hzy.app.networklibrary.util.showToast

class DealPayResultRunnable(private val outer:DealPayRunnable,private val isSuccess:Boolean):Runnable
{
    /**
     * 支付成功时回调，失败时提示
     */
    override fun run()
    {
        if (isSuccess)
            outer.fragment.paySuccess()
        else
            outer.fragment.mContext.showToast("支付失败")
    }
}
