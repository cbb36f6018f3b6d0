/*
 * Drives a single login-style screen whose mode comes from entryType: code login, password login,
 * register, password change, phone bind or rebind, and account switch. initView calls initViewType
 * to show or hide input rows for the mode and then wires the listeners. The confirm button checks
 * only the rows that are visible and passes the inputs to requestData, which picks the API call
 * for the mode. Every successful call ends in initViewData, which stores the login, adds the
 * account to a comma-separated list and opens MainActivity. Asking for a code starts a one-second
 * Timer whose ticks reach the main thread through mHandler and drive a 60-step countdown.
 */
package dradavio.hzy.app.login

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dradavio.hzy.app.MainActivity
import dradavio.hzy.app.R
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil.errorInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.httpApi
import hzy.app.networklibrary.base.BaseRequestUtil.nextInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiEntity
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiString
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.db.LoginInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.getLoginedAccount
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getRemeberPwd
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.setLastAccount
import hzy.app.networklibrary.util.setLastPwd
import hzy.app.networklibrary.util.setLoginedAccount
import hzy.app.networklibrary.util.setRemeberPwd
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.login_fragment_login_app.view.*
import org.litepal.LitePal

/**
 * A single fragment class serves every mode; initViewType and requestData both branch on
 * entryType, so a new mode needs a case in both.
 */
class AppLoginFragment : BaseFragment() {
    /**
     * These three fields are filled in onCreate from the arguments bundle that newInstance builds,
     * and they stay at these defaults if no bundle was set.
     */
    private var entryType: Int = 0
    private var dealType: Int = 0
    private var title: String = ""

    companion object {
        /**
         *
         * @param entryType 0.验证码登录/1.密码登录/2.注册/3.修改密码/7.绑定手机号/8.更换手机号/9.切换账号登录
         *
         * @param dealType
         * @param title
         * @return AppLoginFragment fragment
         */
        fun newInstance(entryType: Int, dealType: Int, title: String): AppLoginFragment {
            // The bundle keys written here must match the keys that onCreate reads back, or the
            // fragment falls back to entryType 0 and an empty title.
            val fragment = AppLoginFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("dealType", dealType)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            entryType = getInt("entryType")
            dealType = getInt("dealType")
            title = getString("title")
        }
    }

    /**
     * Maps entryType to the action code sent with sendCode: 2 gives 0, 7 and 8 give 1, 3 gives 2,
     * and every other type keeps 3, so entryType 0 sends action 3.
     */
    private fun getAction(): Int {
        var action = 3
        //action 0.登录/1.绑定手机号/2.修改密码
        when (entryType) {
            2 -> action = 0
            7, 8 -> action = 1
            3 -> action = 2
        }
        return action
    }

    /**
     * 1.密码登录
     * */
    private fun loginByPwdViewType() {
        mView.apply {
            code_layout.visibility = View.GONE
            pwd_edit_layout2.visibility = View.GONE
            yqm_layout.visibility = View.GONE
            confirm_text.text = "登录"

            title_tip_text.visibility = View.VISIBLE
            title_tip_text.text = title
        }
    }

    /**
     *   0.验证码登录
     * */
    private fun loginByCodeViewType() {
        mView.apply {
            pwd_edit_layout.visibility = View.GONE
            pwd_edit_layout2.visibility = View.GONE
            yqm_layout.visibility = View.GONE
            forget_pwd_register_layout.visibility = View.GONE
            confirm_text.text = "登录"

            title_tip_text.visibility = View.VISIBLE
            title_tip_text.text = title
        }
    }

    /**
     * When false, requestData skips the network and logs in with the LoginInfoBean built by
     * loginTemp; nothing in this class changes it from true.
     */
    private var isUserApi = true

    /**
     * 4,5,6:为true时验证码登录，否则密码登录
     * */
    private var isDefaultLoginByCode: Boolean = false

    /**
     * Each branch only shows or hides the rows it names and sets the button and tip text; any row
     * a branch does not touch keeps the visibility it has in the layout file.
     */
    private fun initViewType() {
        when (entryType) {
            1 -> loginByPwdViewType()
            2 -> {
                //2.注册
                mView.apply {
                    yqm_layout.visibility = View.VISIBLE
                    forget_pwd_register_layout.visibility = View.GONE
                    confirm_text.text = "注册登录"
                    title_tip_text.visibility = View.VISIBLE
                    title_tip_text.text = title
                }
            }
            3 -> {
                //3.修改密码
                mView.apply {
                    yqm_layout.visibility = View.GONE
                    forget_pwd_register_layout.visibility = View.GONE
                    // The button label depends on the title text: the title for changing a
                    // password gets the short label, and any other title for this mode gets the
                    // label that also logs in.
                    confirm_text.text = if (title == "修改密码") {
                        "完成"
                    } else {
                        "完成并登录"
                    }
                    title_tip_text.visibility = View.VISIBLE
                    title_tip_text.text = title
                }
            }
            0 -> loginByCodeViewType()
            4, 5, 6 -> {
                // isDefaultLoginByCode is private and is only set where it is declared, so types
                // 4, 5 and 6 currently take the password layout here and the password request in
                // requestData.
                if (isDefaultLoginByCode) loginByCodeViewType()
                else loginByPwdViewType()
            }
            7, 8 -> {
                //7.绑定手机号/8.更换手机号
                mView.apply {
                    pwd_edit_layout.visibility = View.GONE
                    pwd_edit_layout2.visibility = View.GONE
                    yqm_layout.visibility = View.GONE
                    forget_pwd_register_layout.visibility = View.GONE
                    confirm_text.text = if (entryType == 7) "绑定手机" else "更换绑定"
                    title_tip_text.visibility = View.VISIBLE
                    title_tip_text.text = title
                }
            }
            9 -> {
                //9.切换账号登录
                mView.apply {
                    // Account switching shows the saved-account row and hides the phone and code
                    // rows, so the confirm handler skips both of those checks in this mode.
                    zhanghao_layout.visibility = View.VISIBLE
                    pwd_edit_layout.visibility = View.GONE
                    pwd_edit_layout2.visibility = View.GONE
                    yqm_layout.visibility = View.GONE
                    forget_pwd_register_layout.visibility = View.GONE

                    phone_layout.visibility = View.GONE
                    code_layout.visibility = View.GONE

                    confirm_text.text = "切换账号"
                    title_tip_text.visibility = View.VISIBLE
                    title_tip_text.text = title
                }
            }
            else -> {

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_app
    }


    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can be called before the view exists, so the root layout is only
        // built once the base class marks the view as ready and the page is visible.
        if (!isInitView) return
        if (isVisibleToUser) {
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The root layout is built here only when the page is already visible; otherwise
        // setUserVisibleHint builds it later when the page becomes visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initData() {
    }

    override fun initView(mView: View) {
        // The remember-me button is hidden, but its selected state is still loaded from storage
        // and kept in sync by its click listener.
        mView.remeber_me.visibility = View.GONE
        initViewType()
        //初始化记住我按钮
        mView.remeber_me.isSelected = mContext.getRemeberPwd()
        //记住我
        mView.remeber_me.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mView.remeber_me.isSelected = !mView.remeber_me.isSelected
                mContext.setRemeberPwd(mView.remeber_me.isSelected)
            }
        })
        //忘记密码
        mView.forget_pwd_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isFastClick drops quick repeat taps, so a double tap cannot open two screens or
                // send two requests.
                if (AppUtil.isFastClick()) return
                LoginDealActivity.newInstance(
                    mContext,
                    "找回密码", 3, 0, true
                )
            }
        })
        //显示隐藏密码
        mView.pwd_eye.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                mView.pwd_eye.isSelected = !mView.pwd_eye.isSelected
                val mEditString = mView.pwd_edit.text.toString()
                if (mView.pwd_eye.isSelected) {
                    // Changing the transformation method can move the cursor, so the selection is
                    // set back to the end of the text in both branches.
                    mView.pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    mView.pwd_edit.setSelection(mEditString.length)
                } else {
                    mView.pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                    mView.pwd_edit.setSelection(mEditString.length)
                }
            }
        })
        //显示隐藏密码
        mView.pwd_eye2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                mView.pwd_eye2.isSelected = !mView.pwd_eye2.isSelected
                val mEditString = mView.pwd_edit2.text.toString()
                if (mView.pwd_eye2.isSelected) {
                    mView.pwd_edit2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    mView.pwd_edit2.setSelection(mEditString.length)
                } else {
                    mView.pwd_edit2.transformationMethod = PasswordTransformationMethod.getInstance()
                    mView.pwd_edit2.setSelection(mEditString.length)
                }
            }
        })
        //登录按钮点击事件
        mView.confirm_img_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                // Checks run in a fixed order (phone, code, password, password match) and each one
                // applies only when its row is visible, so one handler serves every mode; the
                // first failure shows a toast and stops.
                if (mView.phone_layout.visibility == View.VISIBLE) {
                    val phone = mView.phone_edit.text.toString()
                    if (!AppUtil.isPhoneNo(phone)) {
                        mContext.showToast("请输入正确的手机号")
                        return
                    }
                }
                if (mView.code_layout.visibility == View.VISIBLE) {
                    if (TextUtils.isEmpty(mView.code_edit.text.toString())) {
                        mContext.showToast("请输入验证码")
                        return
                    }
                }
                if (mView.pwd_edit_layout.visibility == View.VISIBLE) {
                    if (mView.pwd_edit.text.toString().isEmpty()) {
                        mContext.showToast("请输入密码")
                        return
                    }
                }
                if (mView.pwd_edit_layout2.visibility == View.VISIBLE) {
                    // The second password is compared with the first one, not checked for
                    // emptiness; for example "abc123" against "abc12" shows the mismatch toast and
                    // sends no request.
                    if (mView.pwd_edit2.text.toString() != mView.pwd_edit.text.toString()) {
                        mContext.showToast("两次密码不一致")
                        return
                    }
                }
                AppUtil.hideInput(mContext as Activity)

                // The agreement check runs only when the host is one of these two activities;
                // under any other host the request goes ahead without it.
                if (mContext is LoginLayoutActivity) {
                    if (!(mContext as LoginLayoutActivity).isAgreeXieyi()) {
                        mContext.showToast("请阅读并同意协议内容")
                        return
                    }
                }
                if (mContext is RegisterLayoutActivity) {
                    if (!(mContext as RegisterLayoutActivity).isAgreeXieyi()) {
                        mContext.showToast("请阅读并同意协议内容")
                        return
                    }
                }

                // The last account and password are written or cleared only while the remember-me
                // button is visible, and this happens before the request, so they are saved even
                // if the request later fails.
                if (mView.remeber_me.visibility == View.VISIBLE) {
                    if (mView.remeber_me.isSelected) {
                        mContext.setLastAccount(mView.phone_edit.text.toString())
                        mContext.setLastPwd(mView.pwd_edit.text.toString())
                    } else {
                        mContext.setLastAccount("")
                        mContext.setLastPwd("")
                    }
                }

                // All four fields are read whatever the mode; rows that are hidden give whatever
                // text they hold, usually empty, and requestData passes on only the fields its
                // chosen call needs.
                val phone = mView.phone_edit.text.toString()
                val code = mView.code_edit.text.toString()
                val pwd = mView.pwd_edit.text.toString()
                val yqm = mView.yqm_edit.text.toString()
                requestData(phone, code, pwd, yqm)
            }
        })
        //头像番位显示
        mView.zhanghao_tip_icon.setHeadIcon(mContext.getUrl())
        mView.zhanghao_tip_text.text = mContext.getPhone()
        //账号点击事件
        mView.zhanghao_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                // The tapped row's own text and icon views are passed in, so changeZhanghao
                // updates the views shown in this fragment.
                changeZhanghao(mView.zhanghao_tip_text, mView.zhanghao_tip_icon)

            }
        })
        //密码限定
        mView.pwd_edit.filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
        //获取验证码
        mView.code_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                val phone = mView.phone_edit.text.toString()
                if (!AppUtil.isPhoneNo(phone)) {
                    mContext.showToast("请输入正确的手机号")
                    return
                }
                AppUtil.hideInput(mContext as Activity)
                // The get-code text is swapped for the countdown text, which starts empty and
                // disabled so it cannot be tapped while the first request is in flight.
                mView.code_text.visibility = View.INVISIBLE
                mView.code_edit.visibility = View.VISIBLE
                mView.code_time_text.text = ""
                mView.code_time_text.visibility = View.VISIBLE
                mView.code_time_text.isEnabled = false

                requestGetCode(phone)
            }
        })
        // The countdown text doubles as the resend button; it is enabled only after a send fails
        // or after the countdown ends, and each tap disables it again before the request.
        mView.code_time_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return

                val phone = mView.phone_edit.text.toString()
                if (!AppUtil.isPhoneNo(phone)) {
                    mContext.showToast("请输入正确的手机号")
                    return
                }
                AppUtil.hideInput(mContext as Activity)
                mView.code_time_text.isEnabled = false
                requestGetCode(phone)
            }
        })

    }

    /**
     * Index of the last picked account; it is passed to the picker so the previous choice is
     * selected when the picker opens again.
     */
    private var optionZhanghao = 0
    /**
     * Filled on first use from stored accounts and never refilled, so accounts saved later in the
     * fragment's life do not appear until the fragment is recreated.
     */
    internal val mListZhanghao = ArrayList<String>()
    fun changeZhanghao(textView: TextView, header: HeaderWithViewLayout) {
        AppUtil.hideInput(mContext as Activity)

        // The list is built only when it is empty: stored "a,b" gives ["a","b"], and if nothing is
        // stored it holds just the current phone.
        if (mListZhanghao.isEmpty()) {
            val accounts = mContext.getLoginedAccount()
            if (accounts.isEmpty()) mListZhanghao.add(mContext.getPhone())
            else {
                mListZhanghao.addAll(accounts.split(","))
            }
        }
        PickerDialogUtil.initStringPickerView(
            mContext,
            optionZhanghao,
            mListZhanghao,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    option2: Int,
                    options3: Int,
                    options4: Int,
                    v: View
                ) {
                    // options1 indexes mListZhanghao, the same list the picker was built from, so
                    // the picked account and the stored index stay in step.
                    val account = mListZhanghao[options1]
                    textView.text = account
                    optionZhanghao = options1
                    // The database lookup runs on a background executor and the icon is set back
                    // on the UI thread; if no row matches the account, the icon stays as it was.
                    ExecutorObj.newExecutorService().execute {
                        val loginInfo =
                            LitePal.where("phone=?", account).findFirst(LoginInfoLitePal::class.java)
                        loginInfo?.apply {
                            mContext.runOnUiThread {
                                header.setHeadIcon(headIcon)
                            }
                        }
                    }
                }
            }, "切换账号", R.color.black
        ).show()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    fun showKeyBoard(isShow: Boolean, height: Int) {
    }


    fun requestData(
        phone: String,
        code: String,
        pwd: String,
        yqm: String
    ) {
        AppUtil.hideInput(mContext as Activity)
        //测试暂时不接接口
        if (!isUserApi) {
            initViewData(loginTemp())
            return
        }

        // The loading dialog is shown before the branch; the else branch hides it itself because
        // no request is made there.
        mContext.showDialogLoading(true)
        when (entryType) {
            1 -> {
                requestLoginByPwd(phone, pwd)
            }
            0 -> {
                requestLoginByCode(phone, code)

            }
            2 -> {
                requestRegister(phone, code, pwd, yqm)
            }
            3 -> {
                requestUpdatePwd(phone, code, pwd)
            }
            4, 5, 6 -> {
                if (isDefaultLoginByCode) requestLoginByCode(phone, code)
                else requestLoginByPwd(phone, pwd)
            }
            7 -> {
                requestBindPhone(phone, code, pwd)
            }
            8 -> {
                requestBindPhoneUpdate(phone, code, pwd)
            }
            9 -> {
                // Account switching reuses the code-login request with the account shown in the
                // row and a fixed code string, since the code row is hidden in this mode.
                requestLoginByCode(mView.zhanghao_tip_text.text.toString(), "202020")
            }
            else -> {
                mContext.showDialogLoading(false)
                mContext.showToast("未知操作")
            }
        }
    }

    /**
     * Timer tasks run on the Timer's own thread, so each tick is sent as a message to this
     * Handler, which runs initTime on the looper of the thread that built the fragment and can
     * safely touch views.
     */
    private val mHandler = @SuppressLint("Handlers")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }

    }
    /**
     * A cancelled java.util.Timer cannot be scheduled again, so next() cancels this one and puts a
     * new Timer in its place before each countdown.
     */
    private var timer: Timer = Timer()


    /**
     * 点击发送短信验证码
     */
    fun requestGetCode(phone: String) {
        AppUtil.hideInput(mContext as Activity)
        //action（0登录1绑定手机号2修改密码）
        mContext.showDialogLoading(true)
        // The action code from getAction goes with the phone; on failure the resend text is
        // enabled again so the user can retry, and on success next() starts the countdown.
        requestApiString(
            httpApi.sendCode(phone, getAction()), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@AppLoginFragment, errorInfo, null, 1)
                    mView.code_time_text.isEnabled = true
                }

                override fun next(t: BaseResponse<String>) {
                    nextInfoCommon(mContext, this@AppLoginFragment, null, 1)
                    next()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling the timer stops new ticks, and clearing the handler drops ticks already
        // queued, so initTime cannot touch the view after the fragment is destroyed.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Seconds left in the countdown; initTime sets it back to 60 when the countdown ends so the
     * next send starts from the full count.
     */
    private var time = 60
    private fun initTime() {
        // The first tick fires at once and shows "59s"; each later tick takes one off, and the
        // tick at about 59 seconds reaches 0, which stops the timer and shows the retry label.
        time--
        if (time <= 0) {
            timer.cancel()
            time = 60;
            mView.code_time_text.isEnabled = true
            mView.code_time_text.text = "重新获取"
        } else {
            mView.code_time_text.isEnabled = false
            mView.code_time_text.text = "${time}s"
        }
    }

    /**
     * Replaced on each call to next(); it only posts an empty message and does no work itself.
     */
    private lateinit var timerTask: TimerTask
    private fun next() {
        mContext.showToast("验证码已发送")
        // The old timer is cancelled first so that two countdowns never tick against the same time
        // field; time itself is not reset here and relies on initTime having reset it.
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // Zero delay and a 1000 ms period, so the first tick updates the text straight away.
        timer.schedule(timerTask, 0, 1000)
    }

    /**
     * 验证码登陆方式
     */
    private fun requestLoginByCode(phone: String, code: String) {
        // The code-login, bind, rebind, password, register and password-change requests all follow
        // the same pattern: the shared helper handles errors, and on success a null data field
        // ends the flow quietly while any data goes to initViewData.
        requestApiEntity(
            httpApi.loginByCode(
                phone,
                code
            ),
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@AppLoginFragment, errorInfo, null, 1)
                }

                override fun next(t: BaseResponse<LoginInfoBean>) {
                    nextInfoCommon(mContext, this@AppLoginFragment, null, 1)
                    // A success response with no data runs the common success handling but does
                    // not log in or leave the screen.
                    val data = t.data ?: return
                    initViewData(data)
                }
            })
    }

    /**
     * 绑定手机号
     */
    private fun requestBindPhone(phone: String, code: String, pwd: String) {
        requestApiEntity(
            httpApi.bindPhone(phone, code, pwd),
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@AppLoginFragment, errorInfo, null, 1)
                }

                override fun next(t: BaseResponse<LoginInfoBean>) {
                    nextInfoCommon(mContext, this@AppLoginFragment, null, 1)
                    val data = t.data ?: return
                    initViewData(data)
                }
            })
    }

    /**
     * 更换绑定手机号
     */
    private fun requestBindPhoneUpdate(phone: String, code: String, pwd: String) {
        // The same bindPhone endpoint as requestBindPhone, with an extra argument of 1 that
        // separates changing the bound phone from binding it the first time.
        requestApiEntity(
            httpApi.bindPhone(phone, code, pwd, 1),
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@AppLoginFragment, errorInfo, null, 1)
                }

                override fun next(t: BaseResponse<LoginInfoBean>) {
                    nextInfoCommon(mContext, this@AppLoginFragment, null, 1)
                    val data = t.data ?: return
                    initViewData(data)
                }
            })
    }

    /**
     * Builds a LoginInfoBean with fixed token, user id and account values; requestData uses it
     * only when isUserApi is false.
     */
    private fun loginTemp(): LoginInfoBean {
        val data = LoginInfoBean()
        data.token = "token"
        data.userId = 1
        data.account = "18712341234"
        return data
    }


    /**
     * 密码登陆方式
     */
    private fun requestLoginByPwd(phone: String, pwd: String) {
        requestApiEntity(
            httpApi.loginByPwdPhone(phone, pwd),
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@AppLoginFragment, errorInfo, null, 1)
                }

                override fun next(t: BaseResponse<LoginInfoBean>) {
                    nextInfoCommon(mContext, this@AppLoginFragment, null, 1)
                    val data = t.data ?: return
                    initViewData(data)
                }
            })
    }

    /**
     * 注册
     */
    private fun requestRegister(phone: String, code: String, pwd: String, yqm: String) {
        requestApiEntity(
            httpApi.register(phone, code, pwd, yqm),
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@AppLoginFragment, errorInfo, null, 1)
                }

                override fun next(t: BaseResponse<LoginInfoBean>) {
                    nextInfoCommon(mContext, this@AppLoginFragment, null, 1)
                    val data = t.data ?: return
                    initViewData(data)
                }
            })
    }

    /**
     * 修改密码
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        requestApiEntity(
            httpApi.updatePwd(phone, code, pwd),
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun error(errorInfo: String) {
                    errorInfoCommon(mContext, this@AppLoginFragment, errorInfo, null, 1)
                }

                override fun next(t: BaseResponse<LoginInfoBean>) {
                    nextInfoCommon(mContext, this@AppLoginFragment, null, 1)
                    val data = t.data ?: return
                    initViewData(data)
                }
            })
    }

    private fun saveLoginedAccount(info: LoginInfoBean) {
        // The database upsert runs on a background executor, while the comma list below is updated
        // at once on the calling thread, so the two writes are not ordered against each other.
        ExecutorObj.newExecutorService().execute {
            var loginInfo = LoginInfoLitePal()
            loginInfo.apply {
                userId = info.userId.toString()
                phone = info.account
            }
            loginInfo.saveOrUpdate()
        }
        // 已登录账号以","分隔保存
        val account = info.account ?: ""
        var allAccout = mContext.getLoginedAccount()
        if (allAccout.isEmpty()) {
            if (account.isNotEmpty()) allAccout = account
        } else {
            val list = ArrayList<String>()
            list.addAll(allAccout.split(","))
            // New accounts are added at the end without duplicates: stored "a,b" with "c" becomes
            // "a,b,c", while stored "a,b" with "b" is written back unchanged.
            if (account.isNotEmpty() && !list.contains(account)) {
                list.add(account)
                allAccout = ""
                list.forEach {
                    if (allAccout.isEmpty()) {
                        allAccout = "${it}"
                    } else allAccout = "${allAccout},${it}"
                }
            }
        }
        // The value is always written back, even when it did not change.
        mContext.setLoginedAccount(allAccout)
    }

    private fun initViewData(data: LoginInfoBean) {
        // The old login info is cleared before the new data is written, so the write comes after
        // the clear and is not wiped by it.
        LoginUtil.clearLoginInfo(mContext)
        LoginUtil.setLoginInfo(mContext, data)
        saveLoginedAccount(data)
        // isToMain always returns true, so every successful request opens MainActivity and the
        // finish branch is not reached.
        if (isToMain()) {
            MainActivity.newInstance(mContext)
        } else {
            mContext.finish()
        }
    }

    private fun isToMain(): Boolean {
        return true
    }
}
