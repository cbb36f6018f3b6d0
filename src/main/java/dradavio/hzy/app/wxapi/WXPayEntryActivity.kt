/*
 * Receives WeChat's reply to a payment. The WeChat API reads the launching intent and calls
 * onResp. A pay response is posted as a WxPayEvent carrying its error code and extData, and the
 * screen then closes.
 */
package dradavio.hzy.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.util.EventBusUtil

/**
 * 微信支付结果回调：微信把结果交给本包的 wxapi.WXPayEntryActivity，转成 WxPayEvent 发给付款页面
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        // An intent the WeChat API can't handle gets no callback, so the screen closes at once.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the intent just handled.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBusUtil.post(WxPayEvent().apply {
                type = 1
                errCode = resp.errCode
                // The cast holds because the type check above admits only pay responses.
                extData = (resp as PayResp).extData
            })
        }
        finish()
    }
}
