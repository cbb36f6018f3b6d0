/*
 * Shows the account-and-security screen, a hub with three entries, each of which opens another
 * screen. Phone binding opens BindPhoneTipActivity, third-party account binding opens
 * BindThirdTipActivity, and password setting opens LoginDealActivity with the title "密码设置" and
 * Constant.ENTRY_TYPE_UPDATE_PWD. Every entry first calls AppUtil.isFastClick and does nothing on
 * a rapid repeat tap, so one tap cannot stack several screens. The launcher only starts this
 * screen after isNoLoginToLogin returns true.
 */
package dradavio.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.login.LoginDealActivity
import dradavio.hzy.app.util.isNoLoginToLogin
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import kotlinx.android.synthetic.main.mine_activity_zhanghao_anquan.*

/**
 * 账号与安全
 */
class ZhanghaoanquanActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_zhanghao_anquan
    }

    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title is read before super.onCreate, so it is in place for the base class's setup.
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle(title)
        shoujihao_bind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) return
                // mContext comes from the base class and is cast to Context for the launcher's
                // parameter type.
                BindPhoneTipActivity.newInstance(mContext as Context)
            }
        })
        disanfang_zh_bind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) return
                BindThirdTipActivity.newInstance(mContext as Context)
            }
        })
        mimashezhi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) return
                // The entry type tells LoginDealActivity to act as the password-update flow rather
                // than another login flow.
                LoginDealActivity.newInstance(mContext as Context, "密码设置", Constant.ENTRY_TYPE_UPDATE_PWD, 0)
            }
        })
        initData()
    }

    private fun initData() {
    }

    companion object {
        fun newInstance(mContext: BaseActivity, title: String = "账号与安全") {
            // The same login gate as the other screens here: false means no activity is started.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(
                        mContext,
                        ZhanghaoanquanActivity::class.java
                    )
                        .putExtra("title", title)
                )
            }
        }
    }
}
