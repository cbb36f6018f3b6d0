/*
 * Runs the account-login screen, which shows one LoginFragment in a ViewPager, a WeChat button
 * gated on the agreement checkbox, and debug-only buttons that switch the request base URL. Launch
 * extras are read in onCreate before super.onCreate, so they are set before any setup the base
 * class does there. After the first layout pass the parent height is stored and the login area is
 * sized to that height minus the agreement strip; onKeyboardHeightChanged resizes it again when
 * the keyboard opens or closes. requestWxLogin stores the returned session through LoginUtil and
 * then opens the bind-phone flow or MainActivity. newInstance picks whether this screen or the
 * one-key login screen starts.
 */
package dradavio.hzy.app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import dradavio.hzy.app.MainActivity
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.common.XieyiActivity
import dradavio.hzy.app.login.auth.OneKeyLoginActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.weixinLogin
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.viewSetLayoutParamsWh

import kotlinx.android.synthetic.main.login_activity_tab_viewpager_login_register.*

import rx.android.schedulers.AndroidSchedulers

class LoginLayoutActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    override fun getLayoutId(): Int {
        return R.layout.login_activity_tab_viewpager_login_register
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<BaseFragment>()
    /**
     * Entry type 9 keeps earlier activities alive, hides the agreement strip and so skips the
     * agreement check; the value is also passed to LoginFragment.
     */
    private var entryType: Int = 0

    /**
     * Passed unchanged to LoginFragment.
     */
    private var dealType: Int = 0

    /**
     * Height of login_parent_layout_parent, captured after layout; it stays 0 until then, and
     * onKeyboardHeightChanged uses that 0 to skip resizing.
     */
    private var loginHeight: Int = 0

    /**
     * Natural height of the agreement strip, subtracted from loginHeight while the keyboard is
     * closed.
     */
    private var xieyiHeight: Int = 0

    private var isShowYouke: Boolean = false

    /**
     * When true (the default), opening this screen finishes every other activity unless entryType
     * is 9.
     */
    private var isFinishAll = true

    /**
     * Created in initView and closed in onDestroy.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each default is the field's initial value, so a missing extra leaves it unchanged.
        isFinishAll = intent.getBooleanExtra("isFinishAll", isFinishAll)
        isShowYouke = intent.getBooleanExtra("isShowYouke", isShowYouke)
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        // With the defaults (isFinishAll true, entryType 0) all other tracked activities are
        // finished; entryType 9 always keeps them, whatever isFinishAll is.
        if (isFinishAll && entryType != 9){
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // Registers this activity as the observer, so onKeyboardHeightChanged gets every show and
        // hide.
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider?.start()

        initViewType()
        initViewpager()
        initData()
    }

    private var isShowKeyboard = false

    /**
     * 监听键盘高度变化
     * isShow true表示键盘弹出，false表示键盘收起
     * height 键盘高度
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:"+isShow+"=====height:"+height,"location")
        isShowKeyboard = isShow
        // Before the posted measurement runs, loginHeight is 0 and resizing would give a zero or
        // negative height. Example: parent 1600 px, keyboard 700 px gives 900; with the keyboard
        // closed and a 200 px strip it gives 1400. The open case uses AppUtil.getKeyBoardHeight(),
        // not the height argument, and does not subtract the strip.
        if (loginHeight != 0) {
            if (isShow) {
                viewSetLayoutParamsWh(login_parent_layout, ViewGroup.LayoutParams.MATCH_PARENT, loginHeight - AppUtil.getKeyBoardHeight())
            } else {
                viewSetLayoutParamsWh(login_parent_layout, ViewGroup.LayoutParams.MATCH_PARENT, loginHeight - xieyiHeight)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the keyboard listener after the base teardown and then destroys the shared
        // executor.
        keyboardHeightProvider?.close()
        ExecutorObj.destroy()
    }

    /**
     * 判断是否同意协议
     */
    fun isAgreeXieyi(): Boolean{
        // A tick is required only when the content, the strip and the agree row are all visible;
        // with entryType 9 the strip is GONE, so this returns true without one.
        if (xieyi_content_layout.visibility == View.VISIBLE && xieyi_layout.visibility == View.VISIBLE && agree_layout.visibility == View.VISIBLE){
            if (!agree_img.isSelected){
                return false
            }
        }
        return true
    }

    private fun initViewType() {
        if (entryType == 9){
            xieyi_layout.visibility = View.GONE
        }else{
            xieyi_layout.visibility = View.VISIBLE
        }

        layout_header.visibility = View.VISIBLE
        layout_header.getBackImg().visibility = View.VISIBLE
        layout_header.getBackText().visibility = View.GONE

        layout_header.getFabiaoText().text = "本地"
        // The URL-switch buttons appear only in debug builds.
        layout_header.getFabiaoText().visibility = if(LogUtil.DEBUG) View.VISIBLE else View.GONE
        layout_header.getFabiaoText2().text = "线上"
        layout_header.getFabiaoText2().visibility = if(LogUtil.DEBUG) View.VISIBLE else View.GONE
        layout_header.getFabiaoText().setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()) return@OnClickListener
            mContext?.setHttpUrlLocal(true)
            mContext?.showToast("使用本地Url")
        })
        layout_header.getFabiaoText2().setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()) return@OnClickListener
            mContext?.setHttpUrlLocal(false)
            mContext?.showToast("使用线上Url")
        })

        denglu_tip_text.visibility = View.GONE
        weixin_imgbtn.visibility = View.VISIBLE


        // post runs after layout, so the parent height is real. measure(0, 0) passes UNSPECIFIED
        // specs, so the strip reports its natural height even if it has not been laid out yet.
        login_parent_layout_parent.post {
            loginHeight = login_parent_layout_parent.height
            xieyi_layout.measure(0, 0)
            xieyiHeight = xieyi_layout.measuredHeight
            LogUtil.show("login_parent_layout_parent.height:"+loginHeight+" xieyi_layout.height:"+xieyiHeight,"loginHeight")
            viewSetLayoutParamsWh(login_parent_layout, ViewGroup.LayoutParams.MATCH_PARENT, loginHeight - xieyiHeight)
        }

        weixin_imgbtn.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The agreement check happens before the WeChat SDK is called, so no login starts
            // without the tick.
            if (!isAgreeXieyi()){
                mContext?.showToast("请阅读并同意协议内容")
                return@setOnClickListener
            }

            mContext?.weixinLogin();
        }

        yonghuxieyi.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, XieyiActivity.TYPE_XIEYI_PERSON, "用户服务协议")
        }

        yinsizhengce.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, XieyiActivity.TYPE_XIEYI_YINSI, "隐私协议")
        }
        // The selected state of agree_img is the only record of agreement, and isAgreeXieyi reads
        // it.
        agree_layout.setOnClickListener {
            agree_img.isSelected = !agree_img.isSelected
        }

    }

    private fun initViewpager() {
        mList.clear()
        var loginFragment = LoginFragment.newInstance(entryType,dealType,"登录")
        mList.add(loginFragment)

        // The limit equals the page count (1 here), so no page is destroyed when it goes off
        // screen.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }


    /**
     * Shows loading, calls the weixinLogin API and handles the result on the main thread; the
     * subscription is registered with mContext.getSubscription().
     */
    override fun requestWxLogin(platformAccount: String, name: String, url: String) {
        showDialogLoading(true)
        mContext.getSubscription().add((BaseRequestUtil.httpApi.weixinLogin(platformAccount, name, url))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext!!) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        showDialogLoading(false)
                        // The session is stored before branching; if data is null, only the
                        // loading dialog is dismissed.
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext!!, it)
                            // A null or empty account means no phone is bound, so the bind-phone
                            // flow opens (type 7) instead of the main screen.
                            if (it.account.isNullOrEmpty()) {
                                LoginDealActivity.newInstance(mContext!!, "绑定手机", 7, 0, true)
                            } else {
                                MainActivity.newInstance(mContext)
                            }

                        }
                    }

                    override fun error(errorInfo: String) {
                        showDialogLoading(false)
                        mContext!!.showToast(errorInfo)
                    }
                }))
    }

    private fun loginTemp() {
        MainActivity.newInstance(mContext)
    }

    private fun initData() {

    }

    companion object {
        /**
         * With the default isYijiandenglu true, every other argument is ignored and
         * OneKeyLoginActivity starts; only false starts this screen with the extras.
         */
        fun newInstance(mContext: Context, entryType: Int, dealType: Int, isFromLoginTemp: Boolean = false, isShowYouke: Boolean = false,isYijiandenglu: Boolean = true,isFinishAll:Boolean = true) {
            if (isYijiandenglu){
                mContext.startActivity(Intent(mContext,OneKeyLoginActivity::class.java).apply {
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (mContext !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                })
            }else{
                mContext.startActivity(Intent(mContext,LoginLayoutActivity::class.java).putExtra("entryType",entryType)
                    .putExtra("dealType",dealType)
                    .putExtra("isFinishAll", isFinishAll)
                    .putExtra("isShowYouke",isShowYouke)
                    .apply {
                        if (mContext !is Activity) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    })
            }


        }
    }
}
