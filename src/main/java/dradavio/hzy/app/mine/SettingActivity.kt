/*
 * Builds a settings screen in which each row of the layout is bound to a click handler that either
 * opens another screen or shows a confirmation dialog whose confirm callback does the work.
 * Logging out and cancelling the account both clear the stored login info and then open the login
 * screen with the same arguments, but cancellation does so only after a successful server request.
 * The logout button's visibility is set in initView and again in every onResume, so it follows the
 * login state when the user comes back from other screens.
 */
package dradavio.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.common.XieyiActivity
import dradavio.hzy.app.login.LoginDealActivity
import dradavio.hzy.app.login.LoginLayoutActivity
import dradavio.hzy.app.login.LoginUtil
import dradavio.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.GlideCacheUtil
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

class SettingActivity : AppBaseActivity() {


    override fun getEmptyLayout(): View {
        // The !! makes this throw if the inflated layout has no view with the id root_layout.
        return findViewById<LinearLayout>(R.id.root_layout)!!
    }

    companion object {
        /**
         * Starts the screen from the given context without adding any extras to the intent.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, SettingActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_activity_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }


    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("设置")
        initLoginLayout()
        //退出登录
        findViewById<TextViewApp>(R.id.logout_text).setOnClickListener {
            // When AppUtil.isFastClick returns true the click is dropped; every handler in this
            // method begins with the same guard, so a quick repeat tap does not open a second
            // dialog or screen.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val tipDialog = AppTipDialogFragment.newInstance("确定退出当前账号吗？")
            tipDialog.mOnDismissListener = object :
                BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    super.onConfirmClick()
                    // Login info is cleared before the login screen is opened with the arguments
                    // 1, 0, false, false, the same call used after a successful account
                    // cancellation.
                    LoginUtil.clearLoginInfo(mContext)
                    LoginLayoutActivity.newInstance(mContext, 1, 0, false, false)
                }
            }
            tipDialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        //清除缓存
        val cacheSize = GlideCacheUtil.getInstance().getCacheSize(mContext)
        // The cache size is read only here during setup and is not refreshed in onResume, so the
        // label changes only when the clear action below runs.
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setContentStr(cacheSize)
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val tipDialog = AppTipDialogFragment.newInstance("确定清除数据缓存？")
            tipDialog.mOnDismissListener = object :
                BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    super.onConfirmClick()
                    GlideCacheUtil.getInstance().clearImageAllCache(mContext)
                    // The label is set to the fixed text "0KB" instead of reading the cache size
                    // again after clearing.
                    findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setContentStr("0KB")
                }
            }
            tipDialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        //修改密码
        findViewById<LayoutTextWithContent>(R.id.xiugaimima).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The password screen opens only when isNoLoginToLogin returns true; otherwise this
            // handler does nothing further itself.
            if (mContext.isNoLoginToLogin()) {
                LoginDealActivity.newInstance(mContext, "修改密码", Constant.ENTRY_TYPE_UPDATE_PWD, 0)
            }

        }
        //用户协议
        findViewById<LayoutTextWithContent>(R.id.yonghuxieyi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The user agreement passes the literal type 0, while the privacy row below passes
            // XieyiActivity.TYPE_XIEYI_YINSI to the same screen.
            XieyiActivity.newInstance(mContext, 0, "用户协议")
        }
        //隐私协议
        findViewById<LayoutTextWithContent>(R.id.yingsixieyi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(mContext, XieyiActivity.TYPE_XIEYI_YINSI, "隐私协议")
        }
        //关于"我们"
        findViewById<LayoutTextWithContent>(R.id.about_us).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AboutUsActivity.newInstance(mContext)
        }
        //消息通知
        findViewById<LayoutTextWithContent>(R.id.xiaoxitongzhi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            MessageNotifyActivity.newInstance(mContext)
        }
        //账号安全
        findViewById<LayoutTextWithContent>(R.id.zhanghaoanquan).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ZhanghaoanquanActivity.newInstance(mContext)
        }
        //常用地址
        findViewById<LayoutTextWithContent>(R.id.changyongdizhi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ChangyongdizhiActivity.newInstance(mContext)
        }
        //用户指南
        findViewById<LayoutTextWithContent>(R.id.yonghuzhinan).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            YonghuzhinanActivity.newInstance(mContext)
        }
        //联系客服
        findViewById<LayoutTextWithContent>(R.id.lianxikefu).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The dialog message puts Constant.KEFU_PHONE on its own line under the heading, and
            // the confirm callback dials that same constant.
            val cancelTipDialog =
                AppTipDialogFragment.newInstance(
                    "客服热线\n${Constant.KEFU_PHONE}",
                    true,
                    true,
                    "联系客服",
                    "取消",
                    R.color.main_color,
                    R.color.black, true
                )
            cancelTipDialog.mOnDismissListener = object :
                BaseDialogFragment.OnDismissListener {
                // Unlike the other confirm handlers in this method, this one does not call
                // super.onConfirmClick before acting.
                override fun onConfirmClick() {
                    AppUtil.callPhoneToActivity(mContext, Constant.KEFU_PHONE)
                }
            }
            cancelTipDialog.show(
                supportFragmentManager,
                AppTipDialogFragment::class.java.name
            )
        }
        //注销账号
        findViewById<LayoutTextWithContent>(R.id.zhuxiao_zh_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val tipDialog = ZhuxiaoTipDialogFragment.newInstance()
            tipDialog.mOnDismissListener = object :
                BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // Called with no arguments, so both phone and code reach zhuxiaoAccount as
                    // their null defaults.
                    requestZhuxiaoAccount()
                }
            }
            tipDialog.show(
                supportFragmentManager,
                ZhuxiaoTipDialogFragment::class.java.name
            )
        }
    }


    /**
     * Shows a loading dialog and then sends the cancellation request. On success it runs
     * nextInfoCommon, shows the server's msg as a toast, clears the login info and opens the login
     * screen. On failure it passes the error text to errorInfoCommon. Both paths pass 1 as the
     * last argument, which the shared helpers receive alongside this activity.
     */
    private fun requestZhuxiaoAccount(phone: String? = null, code: String? = null) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.zhuxiaoAccount(phone, code),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null, 1)
                    mContext.showToastCenterText(t.msg)
                    LoginUtil.clearLoginInfo(mContext)
                    LoginLayoutActivity.newInstance(mContext, 1, 0, false, false)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@SettingActivity, errorInfo, null, 1
                    )
                }
            })
    }


    override fun onResume() {
        super.onResume()
        // Re-running the check here lets the logout button appear or disappear after the user has
        // logged in or out on another screen and returned.
        initLoginLayout()
    }


    private fun initLoginLayout() {
        // When isLoginOnly is false the button is set to GONE rather than INVISIBLE, so it also
        // gives up its space in the layout.
        if (mContext.isLoginOnly()) {
            findViewById<TextViewApp>(R.id.logout_text).visibility = View.VISIBLE

        } else {
            findViewById<TextViewApp>(R.id.logout_text).visibility = View.GONE
        }

    }
}
