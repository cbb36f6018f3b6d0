/*
 * Shows the phone number that getPhone returns for the context, and a button that opens
 * LoginDealActivity to change it. The button ignores rapid repeat taps and passes
 * LoginDealActivity a title, Constant.ENTRY_TYPE_BIND_PHONE_UPDATE and 1.
 */
package dradavio.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.login.LoginDealActivity

import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getPhone

import kotlinx.android.synthetic.main.mine_activity_bind_phone_tip.*

class BindPhoneTipActivity : AppBaseActivity() {


    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_bind_phone_tip
    }


    override fun initView() {
        layout_header.setTitle("手机号绑定")

        // The number comes from the context at the moment initView runs, not from the intent that
        // started the screen.
        phone_tip_text.text =  "你的手机号：${mContext.getPhone()}"

        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            //打开手机验证登录更换手机号
            LoginDealActivity.newInstance(mContext,"更换手机号",Constant.ENTRY_TYPE_BIND_PHONE_UPDATE,1)
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        fun newInstance(mContext: Context) {
            // No extras are passed, because everything the screen shows is read from the context.
            mContext.startActivity(Intent(mContext, BindPhoneTipActivity::class.java))
        }
    }
}
