/*
 * Abstract base for screens that fixes the setup order in onCreate. It records whether the
 * activity is being recreated after being reclaimed, registers with the event bus and inflates
 * getLayoutId(). It then wraps getEmptyLayout() in an EmptyLayout whose retry button calls
 * retry(), optionally configures the status bar, and finally calls initView(). Subclasses switch
 * the empty-state views (loading, content, no data, failure), show a popup loading dialog, and can
 * run getData on an IO thread through queryDB, which reports back on the main thread via dealData
 * or dealError. Subscriptions, the status-bar helper, the keyboard listener, the event-bus
 * registration and the loading dialog are all released in onDestroy.
 */
package hzy.app.networklibrary.base

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow

import com.umeng.socialize.UMShareAPI

import hzy.app.networklibrary.R
import hzy.app.networklibrary.statusbar.ImmersionBar
import hzy.app.networklibrary.statusbar.OnKeyboardListener
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppStatus
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getHasBaseInfo
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.keyboard.KeyBoardUtil
import hzy.app.networklibrary.view.EmptyLayout
import hzy.app.networklibrary.view.FootNoDataLayout
import hzy.app.networklibrary.view.LayoutDialogLoading

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

abstract class BaseActivity : AppCompatActivity(), BaseView {

    /**
     * Assigned during onCreate and read by isLogin, isLoginOnly and queryDB; if restartAllAct
     * returns true it is never assigned, and any later read throws.
     */
    lateinit var mContext: BaseActivity
    /**
     * Created lazily by getSubscription and unsubscribed in onDestroy, which stops delivery of any
     * queryDB result still pending.
     */
    private var mSubscription: CompositeSubscription? = null//订阅的消息管理
    private var mViewBottom: View? = null
    fun emptyLayout() = mEmptyLayout

    /*状态栏 管理*/
    private var immersionBar: ImmersionBar? = null
    fun immersionBar() = immersionBar
    /* 弹出层 */
    private var mLayoutDialogLoading: LayoutDialogLoading? = null
    private var mEmptyLayout: EmptyLayout? = null
    /*键盘管理*/
    private var keyBoardUtil: KeyBoardUtil? = null
    /**
     * Builds one FootNoDataLayout on first call and returns the same instance afterwards.
     */
    fun getViewBottom(): View {
        if (mViewBottom == null) {
            mViewBottom = FootNoDataLayout(this)
        }
        return mViewBottom!!
    }

    open fun backLayout(view: View) {
        AppUtil.hideInput(this)
        onBackPressed()
    }

    fun getSubscription(): CompositeSubscription {
        if (mSubscription == null) {
            mSubscription = CompositeSubscription()
        }
        return mSubscription!!
    }

    /**
     * 提示登录
     */
    open fun loginTipToast() {
        mContext.showToast("请先登录")
    }

    /**
     * 是否登录（包含token,phone和存在基本信息标识）
     * @return
     */
    fun isLogin(): Boolean {
        // The rule depends on the app's package. For chengbaosjapp.hzy.app, a stored token and
        // phone are not enough: the base-info flag must also be non-zero. For any other package,
        // token and phone suffice. On failure, loginTipToast runs before false is returned.
        when (packageName) {
            "chengbaosjapp.hzy.app" -> {
                when {
                    TextUtils.isEmpty(this.getToken()) ||
                            TextUtils.isEmpty(this.getPhone()) || mContext.getHasBaseInfo() == 0 -> {
                        loginTipToast()
                        return false
                    }
                    else -> return true
                }
            }
            else -> {
                return when {
                    TextUtils.isEmpty(this.getToken()) || TextUtils.isEmpty(this.getPhone()) -> {
                        loginTipToast()
                        false
                    }
                    else -> true
                }
            }
        }
    }

    /**
     * Paging state kept for subclasses; paging starts at page 1 and isLastPage starts true.
     */
    var pageNum: Int = 1
    var isLastPage = true
    open fun showEmptyLoading() {
        mEmptyLayout?.showLoading()
    }

    override fun emptyLoadingIsVisible(): Boolean {
        return mEmptyLayout?.isShowLoading() ?: false
    }

    fun emptyContentVisible(): Boolean {
        return mEmptyLayout?.isShowContent() ?: false
    }

    override fun showEmptyContentView() {
        // Switches to content only while the loading view is showing, so a no-data or error view
        // already on screen stays in place.
        if (emptyLoadingIsVisible()) mEmptyLayout?.showContent()
    }

    open fun showEmptyNoDataView(noDataText: String = getString(R.string.no_data_text), noDataResource: Int = R.drawable.ic_no_data) {
        mEmptyLayout?.showEmpty(noDataResource, noDataText)
    }

    override fun showEmptyFailView(error: String?, failResource: Int) {
        // Like showEmptyContentView, an error only replaces the loading view; a null message falls
        // back to the generic unknown-error string.
        if (emptyLoadingIsVisible()) mEmptyLayout?.showError(failResource, error
                ?: getString(R.string.weizhi_cuowu_text))
    }


    /**
     * 登录状态改变(token,phone,身份发生改变)(确保数据的可靠性)
     * @return
     */
    fun isLoginOnly(): Boolean {
        // Same checks as isLogin, but with no toast, for checks that must stay silent.
        when (packageName) {
            "chengbaosjapp.hzy.app" -> {
                return when {
                    TextUtils.isEmpty(this.getToken()) ||
                            TextUtils.isEmpty(this.getPhone()) || mContext.getHasBaseInfo() == 0 -> false
                    else -> true
                }
            }
            else -> {
                return when {
                    TextUtils.isEmpty(this.getToken()) || TextUtils.isEmpty(this.getPhone()) -> false
                    else -> true
                }
            }
        }
    }


    /**
     * token失效
     */
    open fun tokenInvalid() {

    }


    /**
     * 重连操作
     */
    open fun retry() {

    }

    /**
     * 重启整个应用
     *
     */
    open fun restartAllAct(): Boolean {
        return false
    }


    /**
     * 软件盘弹出和隐藏监听
     * @param isShow
     * @param height
     */
    open fun showKeyBoard(isShow: Boolean, height: Int) {}

    /**
     * 空布局所依附的视图
     * @return
     */
    abstract fun getEmptyLayout(): View

    /**
     * xml
     * @return
     */
    abstract fun getLayoutId(): Int
    /*有关界面的操作*/
    abstract fun initView()

    /**
     * 相对人类型，默认为 1
     * */
    open fun getRelativeWho() = 1



    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.show("###" + this.javaClass.name + "###onCreate-savedInstanceState:" + savedInstanceState, "AppStatus")
        // A non-null savedInstanceState means the activity is being rebuilt after the system
        // reclaimed it; the shared AppStatus flag is set for the check below.
        if (savedInstanceState != null) {
            AppStatus.appStatus = AppStatus.STATUS_RECYCLER
        } else {
            AppStatus.appStatus = AppStatus.STATUS_NORMAL
        }
        // Registered before any early return, so onDestroy's unregister always has a matching
        // registration.
        EventBusUtil.register(this)
        super.onCreate(savedInstanceState)
        //检测被系统回收后重建
        if (AppStatus.appStatus == AppStatus.STATUS_RECYCLER) {
            LogUtil.show("###" + this.javaClass.name + "###AppStatus.appStatus:" + AppStatus.appStatus, "AppStatus")
            // Returning true skips the rest of setup: no layout, no mContext and no EmptyLayout.
            if (restartAllAct()) return
        }
        // A caller can pass initImmersionBar=false in the intent to skip the status-bar setup; it
        // defaults to true.
        val initImmersionBar = this.intent.getBooleanExtra("initImmersionBar", true)
        LogUtil.show("生命周期-onCreate", this)
        mContext = this
        AppManager.addActivity(this)//添加Activity到自定义集合
        setContentView(getLayoutId())
        // getEmptyLayout() is called after setContentView, so the view it returns can come from
        // the inflated layout.
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho())
        mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                mContext.retry()
            }
        })
        if (initImmersionBar) {
            immersionBar = ImmersionBar.with(this)
            immersionBar?.apply {
                statusBarDarkFont(true, 0.2f)
                keyboardEnable(true)
                setOnKeyboardListener(OnKeyboardListener { _, _ -> })
                fitsSystemWindows(true)
                statusBarColor(R.color.white)
            }?.init()
        }
        initView()
    }

    override fun onStart() {
        super.onStart()
        LogUtil.show("生命周期-onStart", this)
    }

    override fun onRestart() {
        super.onRestart()
        LogUtil.show("生命周期-onRestart", this)
    }

    override fun onResume() {
        super.onResume()
        LogUtil.show("生命周期-onResume", this)
        // Hides any loading dialog left showing when this screen comes back to the foreground.
        showDialogLoading(false)
    }

    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        LogUtil.show("生命周期-onPause", this)
    }

    override fun onStop() {
        super.onStop()
        LogUtil.show("生命周期-onStop", this)
    }


    override fun onDestroy() {
        LogUtil.show("生命周期-onDestroy", this)
        EventBusUtil.unRegister(this)
        mSubscription?.unsubscribe()
        immersionBar?.destroy()
        keyBoardUtil?.removeListener()
        AppManager.clearCurrentActivity(this)
        // Dismisses the dialog before super.onDestroy so its popup does not stay over a finished
        // activity.
        showDialogLoading(false)
        super.onDestroy()
    }

    private var isShowedDialogLoading = false
    /**
     * @param isShowProgress  默认不显示进度条
     * @param progress      进度条百分比
     * @param tipText       提示文字
     */
    fun showDialogLoading(
            isShowDialogLoading: Boolean, isOutsideTouchable: Boolean = true, isShowProgress: Boolean = false,
            progress: Int = 0, tipText: String = ""
    ) {
        // The dialog view is created on first show and reused; hiding before any show does nothing
        // because the view is still null.
        if (isShowDialogLoading) {
            if (mLayoutDialogLoading == null) mLayoutDialogLoading = LayoutDialogLoading(this)
            isShowedDialogLoading = true
            mLayoutDialogLoading?.showDialogLoading(this, isOutsideTouchable, isShowProgress, progress, tipText)
        } else {
            isShowedDialogLoading = false
            mLayoutDialogLoading?.hideDialogLoading()
        }
    }


    fun popWindow(): PopupWindow? = mLayoutDialogLoading?.popWindow()


    /**
     * 网络设置
     * @param isFirst  默认是第一次
     */
    open fun getData(isFirst: Boolean = true) {}       //数据请求
    open fun dealData(isFirst: Boolean = true) {}      //成功
    open fun dealError(isFirst: Boolean = true) {}     //错误

    /**
     * getData runs on an IO thread. If it returns normally, dealData runs on the main thread; if
     * it throws, dealError runs instead. The same isFirst value reaches all three calls. The
     * subscription goes into the activity's CompositeSubscription, so onDestroy cancels the
     * callback.
     */
    fun queryDB(isFirst: Boolean = true) {
        mContext.getSubscription().add(Observable.create<Boolean> { subscriber ->
            getData(isFirst)
            subscriber.onNext(isFirst)
            subscriber.onCompleted()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dealData(isFirst) }, { dealError(isFirst) }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the Umeng share SDK so that share and third-party login
        // callbacks returning from other apps reach it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    open fun shareResult() {}

    /**
     * 发送QQ登录请求
     * */
    open fun requestQQLogin(platformAccount: String, name: String, url: String) {}

    /**
     * 发送微信登录请求
     * */
    open fun requestWxLogin(platformAccount: String, name: String, url: String) {}

    /**
     * 键盘管理：监听键盘Visible
     * */
    fun addOnSoftKeyBoardVisibleListener(view: View) {
        // One KeyBoardUtil per activity, created on first use; its listener is removed in
        // onDestroy.
        if (keyBoardUtil == null) keyBoardUtil = KeyBoardUtil()
        keyBoardUtil?.addOnSoftKeyBoardVisibleListener(this,view)
    }


    /**
     * Receives every posted BaseEvent on the main thread for as long as the activity stays
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaseEvent) {
        //有相应事件时你能想做什么...
    }

}
