/*
 * Runs one screen that handles phone login by code or by password, registration, password reset,
 * and binding or changing a phone, with the mode chosen by the entryType argument. newInstance
 * packs entryType, dealType and title into the arguments, onCreate reads them back, and initView
 * calls initViewType to hide rows and set button texts for that mode before it wires the click
 * handlers. The confirm handler validates only the rows left visible and checks the host
 * activity's agreement flag. requestData then sends the request that matches entryType, and each
 * successful reply that carries data goes through initViewData, which stores the login info and
 * opens MainActivity. The code button calls requestGetCode, whose success starts a one-second
 * Timer; its ticks are posted to mHandler so initTime can update the countdown label on the
 * handler's thread.
 */
package dradavio.hzy.app.login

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
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import dradavio.hzy.app.MainActivity
import dradavio.hzy.app.R

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getRemeberPwd
import hzy.app.networklibrary.util.setLastAccount
import hzy.app.networklibrary.util.setLastPwd
import hzy.app.networklibrary.util.setRemeberPwd
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import java.util.Timer
import java.util.TimerTask

/**
 * Each instance serves one entryType for its whole life: the mode picks which rows initViewType
 * hides, which validations the confirm handler runs, which request requestData sends and which
 * action number getAction passes to sendCode.
 */
class LoginFragment: BaseFragment() {


    /**
     * 0-验证码登录  1-密码登录 2-注册密码登录
     * 3-忘记密码/设置密码 4,5,6-按默认方式登录(验证码或密码)
     * 7-绑定手机 8-更换手机
     */
    private var entryType: Int = 0
    /**
     * Read from the arguments in onCreate under the key dealType; with no arguments it stays 0.
     */
    private var dealType: Int = 0
    /**
     * Shown in title_tip_text for most modes; in mode 3 it is also compared against one exact
     * string to choose the confirm button label, so a title differing by any character selects the
     * other label.
     */
    private var title: String = ""
    //false时使用本地临时登录数据
    private var isUserApi:Boolean = true
    /**
     * Decides between code and password for entry types 4, 5 and 6 in both initViewType and
     * requestData, so the visible fields match the request that is sent; while it is false, those
     * modes use password login.
     */
    private var isDefaultLoginByCode:Boolean = false

    //倒计时
    private var timer = Timer()
    /**
     * Assigned in next() just before it is scheduled; because it is lateinit, reading it before
     * the first successful code request would throw.
     */
    private lateinit var timerTask:TimerTask
    /**
     * Timer runs its tasks on its own background thread, so each tick only sends an empty message
     * here; the no-argument Handler is bound to the Looper of the thread that created the
     * fragment, and initTime runs on that thread, where the label can be changed.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Seconds left in the resend countdown; initTime decrements it before displaying it, and only
     * a countdown reaching zero puts it back to 60.
     */
    private var time = 60

    /**
     * Dereferences mView with !!, so it may be called only after the layout has been inflated.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match those written by newInstance; with no arguments the fields keep
        // their defaults, so entryType 0 gives code login, and a missing title string falls back
        // to empty.
        arguments?.let {
            entryType = it.getInt("entryType")
            dealType = it.getInt("dealType")
            title = it.getString("title") ?: ""
        }
    }

    //发送验证码的类型
    private fun getAction():Int{
        // Maps the mode to the action number passed to sendCode: for example entryType 2 gives 0,
        // 3 gives 2, 7 or 8 gives 1, and 0, 1 and 4 to 6 fall through to 3.
        var action = 3
        when(entryType){
            2 -> {
                action = 0
            }
            3 -> {
                action = 2
            }
            7,8 -> {
                action = 1
            }
            else -> {
                action = 3
            }
        }
        return action
    }

    //登录-验证码
    private fun loginByCodeViewType(){
        // Hides both password rows, the invite code row and the forget/register row, so the phone
        // and code rows remain for input and the confirm handler skips the password checks.
        mView!!.findViewById<LinearLayout>(R.id.pwd_edit_layout).setVisibility(View.GONE)
        mView!!.findViewById<LinearLayout>(R.id.pwd_edit_layout2).setVisibility(View.GONE)
        mView!!.findViewById<LinearLayout>(R.id.yqm_layout).setVisibility(View.GONE)
        mView!!.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).setVisibility(View.GONE)

        mView!!.findViewById<TextViewApp>(R.id.confirm_text).setText("登录")

        mView!!.findViewById<TextViewApp>(R.id.title_tip_text).setVisibility(View.VISIBLE)
        mView!!.findViewById<TextViewApp>(R.id.title_tip_text).setText(title)
    }

    //登录-密码
    private fun loginByPwdViewType(){
        // Hides the code row and the second password and invite rows but keeps the forget/register
        // row, so the reset and register links stay reachable from password login.
        mView!!.findViewById<LinearLayout>(R.id.code_layout).setVisibility(View.GONE)
        mView!!.findViewById<LinearLayout>(R.id.pwd_edit_layout2).setVisibility(View.GONE)
        mView!!.findViewById<LinearLayout>(R.id.yqm_layout).setVisibility(View.GONE)

        mView!!.findViewById<TextViewApp>(R.id.confirm_text).setText("登录")

        mView!!.findViewById<TextViewApp>(R.id.title_tip_text).setVisibility(View.VISIBLE)
        mView!!.findViewById<TextViewApp>(R.id.title_tip_text).setText(title)

    }

    /**
     * Only hides LinearLayout rows and sets texts; no row is made visible again here, so the mode
     * from the arguments fixes the layout, and an entryType outside 0 to 8 leaves the layout as
     * inflated.
     */
    private fun initViewType(){
        /**
         * 0-验证码登录  1-密码登录 2-注册密码登录
        3-忘记密码/设置密码 4,5,6-按默认方式登录(验证码或密码)
        7-绑定手机 8-更换手机
         */
        when(entryType){
            0 -> {
                loginByCodeViewType()
            }
            1 -> {
                loginByPwdViewType()
            }
            2 -> {
                mView!!.findViewById<LinearLayout>(R.id.yqm_layout).setVisibility(View.GONE)
                mView!!.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).setVisibility(View.GONE)
                //注册
                mView!!.findViewById<TextViewApp>(R.id.confirm_text).setText("注册登录")
                mView!!.findViewById<TextViewApp>(R.id.title_tip_text).setVisibility(View.VISIBLE)
                mView!!.findViewById<TextViewApp>(R.id.title_tip_text).setText(title)
            }
            3 -> {
                mView!!.findViewById<LinearLayout>(R.id.yqm_layout).setVisibility(View.GONE)
                mView!!.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).setVisibility(View.GONE)
                // The label switches on an exact title match; title_tip_text still receives the
                // title even though it is hidden just above.
                mView!!.findViewById<TextViewApp>(R.id.confirm_text).setText( if( title=="密码设置" )"更换密码" else "重新登录"  )
                mView!!.findViewById<TextViewApp>(R.id.title_tip_text).setVisibility(View.GONE)
                mView!!.findViewById<TextViewApp>(R.id.title_tip_text).setText(title)
            }
            4,5,6 -> {
                if( isDefaultLoginByCode ){
                    loginByCodeViewType()
                }else{
                    loginByPwdViewType()
                }

            }
            7,8 -> {
                mView!!.findViewById<LinearLayout>(R.id.pwd_edit_layout).setVisibility(View.GONE)
                mView!!.findViewById<LinearLayout>(R.id.pwd_edit_layout2).setVisibility(View.GONE)
                mView!!.findViewById<LinearLayout>(R.id.yqm_layout).setVisibility(View.GONE)
                mView!!.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).setVisibility(View.GONE)

                // Both the bind and change modes keep the phone and code inputs for entry; they
                // differ in button text and, for mode 8, in an extra tip that includes the stored
                // phone returned by getPhone.
                mView!!.findViewById<TextViewApp>(R.id.confirm_text).setText(if(entryType==7) "绑定手机" else "更换")

                mView!!.findViewById<TextViewApp>(R.id.title_tip_text).setVisibility(View.GONE)
                mView!!.findViewById<TextViewApp>(R.id.title_tip_text).setText(title)

                if( entryType==8 ){
                    mView!!.findViewById<TextViewApp>(R.id.update_phone_tip_text).setVisibility(View.VISIBLE)
                    mView!!.findViewById<TextViewApp>(R.id.update_phone_tip_text).setText("更换手机后，下次登录可使用新手机号登录。当前手机" + mContext!!.getPhone() )
                }
            }
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {

        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists; in that case nothing is loaded here, and the
        // isUserVisible check in onCreateView covers the load instead.
        if (!isInitView) return
        if (isVisibleToUser && !isInitRoot) {
            //显示时加载数据,加载其他布局
            initRootLayout()
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // When the fragment is already visible at creation, the root is built now instead of
        // waiting for setUserVisibleHint.
        if (isUserVisible()) {
            //直接加载数据
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // The remember-me toggle starts hidden, so the credential-saving step in the confirm
        // handler is skipped unless the toggle is shown again.
        mView.findViewById<TextViewApp>(R.id.remeber_me).setVisibility(View.GONE)

        // Must run before the confirm handler is used, because validation depends on which rows
        // this call leaves visible.
        initViewType()

        // Restores the saved remember choice; each tap flips the selected state and writes it
        // straight back with setRemeberPwd, so the stored flag follows the view.
        mView.findViewById<TextViewApp>(R.id.remeber_me).setSelected(mContext!!.getRemeberPwd())
        mView.findViewById<TextViewApp>(R.id.remeber_me).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.remeber_me).setSelected( !mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected() )
            mContext!!.setRemeberPwd(mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected() )
        }

        //忘记密码
        mView.findViewById<LinearLayout>(R.id.forget_pwd_text).setOnClickListener {
            // Returns early when AppUtil.isFastClick reports a quick repeat tap, so the reset
            // screen is not opened twice.
            if( AppUtil.isFastClick() ){
                return@setOnClickListener
            }
            LoginDealActivity.newInstance(mContext!!,"重置密码",3,0,true)
        }
        //注册登录
        mView.findViewById<TextViewApp>(R.id.register_text).setOnClickListener {
            if( AppUtil.isFastClick() ){
                return@setOnClickListener
            }
            RegisterLayoutActivity.newInstance(mContext!!,2,1)
        }
        mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if( AppUtil.isFastClick() ){
                return@setOnClickListener
            }
            // The eye's selected state decides the display: selected shows plain text and
            // unselected masks it. Setting the selection to the text length keeps the cursor at
            // the end after the transformation changes.
            mView.findViewById<ImageButton>(R.id.pwd_eye).setSelected(!mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected())
            //显示密码
            val s: CharSequence = mView.findViewById<EditTextApp>(R.id.pwd_edit).getText().toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected()) {
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(s.length)
            } else {
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setTransformationMethod(PasswordTransformationMethod.getInstance())
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(s.length)
            }
        }

        // The same toggle for the confirmation field, with its own eye state so that the two
        // fields can be shown independently.
        mView.findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener {
            if( AppUtil.isFastClick() ){
                return@setOnClickListener
            }
            mView.findViewById<ImageButton>(R.id.pwd_eye2).setSelected(!mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected())
            //显示密码
            val s: CharSequence = mView.findViewById<EditTextApp>(R.id.pwd_edit2).getText().toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected()) {
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(s.length)
            } else {
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setTransformationMethod(PasswordTransformationMethod.getInstance())
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(s.length)
            }
        }

        //登录
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Checks run in a fixed order and stop at the first failure with a toast: phone, code,
            // password, password match, then agreement. Each field check runs only when its row is
            // visible, so the mode set by initViewType decides what is required; in code login,
            // for example, an empty password passes.
            if( AppUtil.isFastClick() ){
                return@setOnClickListener
            }

            if( mView.findViewById<LinearLayout>(R.id.phone_layout).getVisibility() == View.VISIBLE ){
                val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).getText().toString()
                if( !AppUtil.isPhoneNo(phone) ){
                    mContext!!.showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
            }
            if( mView.findViewById<LinearLayout>(R.id.code_layout).getVisibility() == View.VISIBLE ){
                if( TextUtils.isEmpty(mView.findViewById<EditTextApp>(R.id.code_edit).getText().toString()) ){
                    mContext!!.showToast("请输入验证码")
                    return@setOnClickListener
                }
            }
            // Only emptiness is checked here; length and allowed characters are limited by the
            // input filters set further down.
            if( mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).getVisibility() == View.VISIBLE ){
                if( mView.findViewById<EditTextApp>(R.id.pwd_edit).getText().toString().length == 0 ){
                    mContext!!.showToast("请输入密码")
                    return@setOnClickListener
                }
            }
            // Compares the text against the first password field; two empty fields would be equal,
            // but the empty check above stops that case whenever the first row is visible.
            if( mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).getVisibility() == View.VISIBLE ){
                if( mView.findViewById<EditTextApp>(R.id.pwd_edit2).getText().toString() != mView.findViewById<EditTextApp>(R.id.pwd_edit).getText().toString() ){
                    mContext!!.showToast("两次密码不一致")
                    return@setOnClickListener
                }
            }


            // Requires the host to be an Activity, because mContext is cast before the keyboard is
            // hidden.
            AppUtil.hideInput(mContext as Activity)

            //协议
            if (mContext is LoginLayoutActivity) {
                // Only these two host types are asked about agreement; under any other host the
                // check is skipped and the request goes ahead.
                if (!(mContext as LoginLayoutActivity).isAgreeXieyi()) {
                    mContext!!.showToast("请阅读并同意协议内容")
                    return@setOnClickListener
                }
            } else if (mContext is RegisterLayoutActivity) {
                if (!(mContext as RegisterLayoutActivity).isAgreeXieyi()) {
                    mContext!!.showToast("请阅读并同意协议内容")
                    return@setOnClickListener
                }
            }

            // Saving happens before the request, so the account and password are stored or cleared
            // even if the request later fails; an unchecked toggle clears both to empty.
            if( mView.findViewById<TextViewApp>(R.id.remeber_me).getVisibility() == View.VISIBLE ){
                if( mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected() ){
                    mContext!!.setLastAccount(mView.findViewById<EditTextApp>(R.id.phone_edit).getText().toString()  )
                    mContext!!.setLastPwd(mView.findViewById<EditTextApp>(R.id.pwd_edit).getText().toString()  )
                }else{
                    mContext!!.setLastAccount(""  )
                    mContext!!.setLastPwd(""  )
                }
            }

            // All four fields are read whatever the mode; hidden rows pass whatever text they
            // hold, and requestData picks which of them to send.
            requestData(
                mView.findViewById<EditTextApp>(R.id.phone_edit).getText().toString(),
                mView.findViewById<EditTextApp>(R.id.code_edit).getText().toString(),
                mView.findViewById<EditTextApp>(R.id.pwd_edit).getText().toString(),
                mView.findViewById<EditTextApp>(R.id.yqm_edit).getText().toString()

            )



        }

        // Assigning filters replaces any filters set earlier on this field: the AppUtil password
        // filter plus a 20-character cap.
        mView.findViewById<EditTextApp>(R.id.pwd_edit).filters = arrayOf(AppUtil.getInputFilterPwd(),InputFilter.LengthFilter(20))


        // Sends a code only for a valid phone number. The button is disabled before the request so
        // repeated taps cannot send twice, and requestGetCode re-enables it only on error, leaving
        // success to the countdown.
        mView.findViewById<TextViewApp>(R.id.code_time_text).setOnClickListener {
            if( AppUtil.isFastClick() ){
                return@setOnClickListener
            }

            val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).getText().toString()
            if( !AppUtil.isPhoneNo(phone) ){
                mContext!!.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext as Activity)

            mView.findViewById<TextViewApp>(R.id.code_time_text).setEnabled(false)
            requestGetCode(phone)


        }


    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    override fun initData() {

    }

    fun showKeyBoard(isShow: Boolean, height: Int) {

    }


    //请求数据
    internal fun requestData(phone:String,code:String,pwd:String,yqm:String) {
        AppUtil.hideInput(mContext as Activity)

        // With isUserApi false no request is made: the fixed bean from loginTemp goes straight to
        // initViewData, so the loading dialog is not shown.
        if(!isUserApi){
            initViewData(loginTemp())
            return
        }

        // The loading dialog is shown before dispatch; the else branch hides it itself, because no
        // request will follow there.
        mContext!!.showDialogLoading(true)

        // Mode to request: 0 is code login, 1 is password login, 2 is register, 3 is password
        // update, 4 to 6 use code or password according to isDefaultLoginByCode, 7 is bind and 8
        // is change phone. These cases must stay in step with initViewType, which decides which of
        // the passed fields the user could fill.
        when( entryType ){
            0 -> {
                requestLoginByCode(phone,code)
            }
            1 -> {
                requestLoginByPwd( phone, pwd )
            }
            2 -> {
                requestRegister(phone,code,pwd,yqm)
            }
            3 -> {
                requestUpdatePwd(phone,code,pwd)
            }
            4,5,6 -> {
                if( isDefaultLoginByCode ){
                    requestLoginByCode(phone,code)
                }else{
                    requestLoginByPwd( phone, pwd )
                }
            }
            7 -> {
                requestBindPhone(phone,code,pwd)
            }
            8 -> {
                requestBindPhoneUpdate(phone,code,pwd)
            }
            else -> {
                mContext!!.showDialogLoading(false)
                mContext!!.showToast("未知操作")
            }
        }
    }

    //发送验证码
    internal fun requestGetCode(phone:String){
        AppUtil.hideInput(mContext as Activity)
        mContext!!.showDialogLoading(true)
        // The action number from getAction tells sendCode which flow the code is for; the reply
        // body is not read, so only success or failure matters.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.sendCode( phone, getAction() ), mContext!!, this, object :
            HttpObserver<String>(mContext!!) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragment,null,1)
                // The qualifier sends the call to the fragment's countdown starter rather than to
                // a member of the observer object.
                this@LoginFragment.next()

            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragment,errorInfo,null,1)
                // Re-enables the send button so the user can try again; after a success it stays
                // disabled until the countdown ends.
                mView!!.findViewById<TextViewApp>(R.id.code_time_text).setEnabled(true)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks and drops queued ones; without both, a pending tick would call
        // mView!! after the fragment is gone.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Worked trace: time starts at 60 and next() schedules ticks at 0 ms and then every 1000 ms.
     * Tick 1 shows 59s and tick 59 shows 1s. Tick 60, about 59 seconds after the send, reaches 0,
     * cancels the timer, restores 60 and re-enables the button.
     */
    private fun initTime(){
        time--
        if( time <= 0 ){
            // Cancelling before the reset stops any further tick from decrementing the restored
            // value.
            timer.cancel()
            time = 60
            mView!!.findViewById<TextViewApp>(R.id.code_time_text).setEnabled(true)
            mView!!.findViewById<TextViewApp>(R.id.code_time_text).setText("重新获取")
        }else{
            mView!!.findViewById<TextViewApp>(R.id.code_time_text).setEnabled(false)
            mView!!.findViewById<TextViewApp>(R.id.code_time_text).setText( time.toString() + "s" )
        }

    }

    /**
     * Runs after sendCode succeeds and starts the resend countdown.
     */
    private fun next(){
        mContext!!.showToast("验证码已发送")
        //倒计时
        timer.cancel()
        // A cancelled Timer cannot schedule new tasks, so a fresh one is created each time;
        // cancelling the old one first stops an earlier countdown from ticking alongside the new
        // one.
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // A delay of 0 makes the first tick immediate, so the label changes to 59s right after the
        // toast.
        timer.schedule(timerTask, 0, 1000)
    }

    //手机 + 验证码
    private fun requestLoginByCode(phone:String,code:String){
        // Like the other request methods, a success passes the returned LoginInfoBean to
        // initViewData and a failure goes to errorInfoCommon; a success with null data only runs
        // nextInfoCommon and stays on this screen.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.loginByCode(phone,code), mContext!!, this, object :
            HttpObserver<LoginInfoBean>(mContext!!) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragment,null,1)
                t.getData()?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragment,errorInfo,null,1)
            }
        })
    }
    //绑定手机
    private fun requestBindPhone(phone:String,code:String,pwd:String){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.bindPhone(phone,code,pwd), mContext!!, this, object :
            HttpObserver<LoginInfoBean>(mContext!!) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragment,null,1)
                t.getData()?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragment,errorInfo,null,1)
            }
        })
    }
    //更换手机 + 验证码
    private fun requestBindPhoneUpdate(phone:String,code:String,pwd:String){
        // The same call as requestBindPhone with a trailing 1 added, which is all that separates
        // changing a phone from binding one here.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.bindPhone(phone,code,pwd,1), mContext!!, this, object :
            HttpObserver<LoginInfoBean>(mContext!!) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragment,null,1)
                t.getData()?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragment,errorInfo,null,1)
            }
        })
    }

    /**
     * Builds the fixed login data that requestData uses when isUserApi is false: token "1", user
     * id 1 and a fixed account number.
     */
    private fun loginTemp(): LoginInfoBean {
        var bean = LoginInfoBean()
        bean.setToken("1")
        bean.setUserId(1)
        bean.setAccount("18712341234")

        return bean

    }

    //手机 + 密码
    private fun requestLoginByPwd(phone:String,pwd:String){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.loginByPwdPhone(phone,pwd), mContext!!, this, object :
            HttpObserver<LoginInfoBean>(mContext!!) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragment,null,1)
                t.getData()?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragment,errorInfo,null,1)
            }
        })
    }


    //注册密码登录
    private fun requestRegister(phone:String,code:String,pwd:String,yqm:String){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.register(phone,code,pwd,yqm), mContext!!, this, object :
            HttpObserver<LoginInfoBean>(mContext!!) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragment,null,1)
                t.getData()?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragment,errorInfo,null,1)
            }
        })
    }

    //忘记密码
    private fun requestUpdatePwd(phone:String,code:String,pwd:String){
        // A password update goes through the same success path, so a reply that carries data also
        // logs the user in.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.updatePwd(phone,code,pwd), mContext!!, this, object :
            HttpObserver<LoginInfoBean>(mContext!!) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@LoginFragment,null,1)
                t.getData()?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@LoginFragment,errorInfo,null,1)
            }
        })
    }

    /**
     * Every login path, including loginTemp, ends here: stored login info is cleared and then set
     * from the new bean. isToMain returns true, so MainActivity is opened and the finish branch is
     * not reached.
     */
    private fun initViewData(data: LoginInfoBean) {
        LoginUtil.clearLoginInfo(mContext!!)
        LoginUtil.setLoginInfo(mContext!!, data)

        if( isToMain() ){
            MainActivity.newInstance(mContext!!)
        }else{
            mContext!!.finish()
        }
    }

    private fun isToMain(): Boolean {
        return true
    }

    companion object {
        /**
         * Writes the three keys that onCreate reads; a fragment created without them falls back to
         * entryType 0 and an empty title.
         */
        fun newInstance(
            entryType: Int,
            dealType: Int,
            title: String
        ): LoginFragment {
            val fragment = LoginFragment()
            val bundle = Bundle()
            bundle.putInt("entryType",entryType)
            bundle.putInt("dealType",dealType)
            bundle.putString("title",title)

            fragment.arguments = bundle
            return fragment
        }
    }



}
