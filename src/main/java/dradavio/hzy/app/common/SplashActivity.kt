/*
 * Shows a launch screen that, when getFirstResumeApp returns true, first waits on a privacy
 * dialog, then requests permissions and runs a countdown before leaving for MainActivity. Control
 * moves from onCreate to PermissionUtil, whose callback permissionResult starts the splash flow. A
 * splash image cached in preferences is shown at once, while requestData refreshes that cache from
 * the banner API. The shared time field drives both the skip label and the handler loop, which
 * re-posts itself each second until time reaches zero.
 */
package dradavio.hzy.app.common

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import dradavio.hzy.app.MainActivity
import dradavio.hzy.app.R
import dradavio.hzy.app.base.App
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.util.isNoLoginToLogin
import com.amap.api.maps.MapsInitializer
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.statusbar.BarHide
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.getSplashSkipHtml
import hzy.app.networklibrary.util.getSplashUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.setFirstResumeApp
import hzy.app.networklibrary.util.setSplashSkipHtml
import hzy.app.networklibrary.util.setSplashUrl
import kotlinx.android.synthetic.main.common_activity_splash.*

//开屏页
class SplashActivity : AppBaseActivity(), PermissionUtil.IPermissionResult {
    companion object {

        /**
         * Tick interval in milliseconds between countdown steps.
         */
        const val DURATION: Long = 1000
        /**
         * Used both as the handler message code and as the starting countdown value, so both are
         * 0.
         */
        const val TIME_DURATION = 0
        /**
         * Passing isRecreate true makes onCreate finish every activity held by AppManager first,
         * and applies the custom transition.
         */
        fun newInstance(mContext: BaseActivity, isRecreate: Boolean = false) {
            mContext.startActivity(
                Intent(mContext, SplashActivity::class.java)
                    .putExtra("isRecreate", isRecreate)
            )
            if (isRecreate) {
                mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            }
        }
    }

    private var isRecreate: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.common_activity_splash
    }


    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun restartAllAct(): Boolean {
        return false
    }

    // Seconds left on the countdown. It is 0 unless a splash image URL is shown, which sets it to
    // 3, and initTime reads it on each tick.
    var time: Int = TIME_DURATION

    // Advances the countdown on each tick message unless the activity is already finishing, so a
    // late tick after finish does nothing.
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg?.what) {
                TIME_DURATION -> {
                    if (!isFinishing) {
                        initTime()
                    }
                }
            }
        }
    }

    // Decrements time and clamps the label at 0. With time 3, the ticks show 2, 1 and 0, and the
    // third tick leaves. With time 0, the first tick yields -1, shows 0 and leaves after one
    // second. Otherwise it schedules the next tick one DURATION later.
    private fun initTime() {
        time--
        tiaoguo.text = "跳过 | ${if (this.time < 0) 0 else time}S"
        if (time <= 0) {
            // MainActivity is opened only when isNoLoginToLogin(1) returns true, but the splash
            // finishes either way.
            if (mContext.isNoLoginToLogin(1)) MainActivity.newInstance(mContext)
            finish()
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            handler.removeCallbacksAndMessages(null)
        } else {
            handler.postDelayed(
                object : Runnable {
                    override fun run() {
                        handler.sendEmptyMessage(TIME_DURATION)
                    }
                }, DURATION
            )
        }

    }

    object MyHandler : Handler(Looper.getMainLooper())

    override fun initView() {
        time = 0
        tiaoguo.text = "跳过 | ${time}S"
        /**
         * Hides the system bars over a transparent status bar, and the padding below keeps the
         * skip label below the status bar area.
         */
        immersionBar()?.transparentStatusBar()?.fitsSystemWindows(false)?.hideBar(BarHide.FLAG_HIDE_BAR)?.init()
        tiaoguo_tip_layout.setPadding(0, AppUtil.getStatusHeight(mContext), 0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is read and AppManager is cleared before super.onCreate, so the older
        // activities are finished before this one sets itself up.
        intent.getBooleanExtra("isRecreate", isRecreate).run {
            isRecreate = this
            if (isRecreate) {
                AppManager.finishAllActivity()
            }
        }
        super.onCreate(savedInstanceState)
        // When launched into an existing task rather than as its root, the splash closes at once
        // instead of rerunning the startup flow.
        if (!isTaskRoot) {
            finish()
        } else {
            // In this branch, the map privacy flags, App.init, the phone auth helper and the
            // permission request all wait for the dialog's confirm, and dismissing the dialog
            // closes the splash.
            if (mContext.getFirstResumeApp()) {

                FirstAppTipDialogFragment.newInstance().apply {
                    mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            MapsInitializer.updatePrivacyShow(
                                this@SplashActivity, true, true
                            )
                            MapsInitializer.updatePrivacyAgree(this@SplashActivity, true);
                            this@SplashActivity.mContext.setFirstResumeApp()

                            this@SplashActivity.application?.let {
                                if(it is App){
                                    it.init()
                                }
                            }

                            PhoneNumberAuthHelper.getInstance(this@SplashActivity.applicationContext, null)
                            // The countdown begins only from permissionResult, the callback passed
                            // here.
                            PermissionUtil.requestPermissions(this@SplashActivity.mContext, this@SplashActivity)

                        }

                        override fun onDismissClick() {
                            this@SplashActivity.finish()
                        }
                    })
                }.show(supportFragmentManager, FirstAppTipDialogFragment::class.java.name)

            } else {
                MapsInitializer.updatePrivacyShow(
                    this, true, true
                )
                MapsInitializer.updatePrivacyAgree(this, true);
                PhoneNumberAuthHelper.getInstance(applicationContext, null)
                PermissionUtil.requestPermissions(mContext, this@SplashActivity)
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued tick so no countdown step runs after destruction.
        handler.removeCallbacksAndMessages(null)
    }


    override fun permissionResult() {
        permissionResultDeal()
    }

    // Shows the splash from the cached URL first, then fires requestData. The skip layout is
    // visible only when time is above 0, and the first tick is posted one second later whatever
    // the cache held.
    private fun permissionResultDeal() {

        val url = mContext.getSplashUrl()
        val skipHtml = mContext.getSplashSkipHtml()
        if (url.isNotEmpty()) {
            time = 3
            tiaoguo.text = "跳过 | ${time}S"
            tiaoguo_tip_layout.visibility = View.VISIBLE
            LogUtil.show("====有缓存====", "splash")
            splash_img.scaleType = ImageView.ScaleType.CENTER_CROP
            splash_img.setImageURLRound(url, 0, true, 0, 0, 0)
            splash_img.setOnClickListener {
                if (!AppUtil.isFastClick()) {
                    // A tap does nothing when no link was cached. Otherwise the web page opens,
                    // after MainActivity when that was started.
                    if (skipHtml.isNotEmpty()) {
                        if (mContext.isNoLoginToLogin(1)) MainActivity.newInstance(mContext)
                        WebViewActivity.newInstance(mContext, skipHtml)
                        finish()
                        handler.removeCallbacksAndMessages(null)
                    }
                }
            }
        }
        requestData()
        if (time > 0) {
            tiaoguo_tip_layout.visibility = View.VISIBLE
        } else {
            tiaoguo_tip_layout.visibility = View.INVISIBLE
        }
        tiaoguo.setOnClickListener {
            if (!AppUtil.isFastClick()) {
                // Disabled right away so that repeat taps cannot start MainActivity twice before
                // finish takes effect.
                this.tiaoguo.isEnabled = false
                if (mContext.isNoLoginToLogin(1)) MainActivity.newInstance(mContext)
                finish()
                overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
                handler.removeCallbacksAndMessages(null)
            }
        }

        handler.postDelayed(object : Runnable {
            override fun run() {
                handler.sendEmptyMessage(TIME_DURATION)
            }
        }, DURATION)
    }
    // Stores the first banner's url and skipHtml, or clears both when the list is empty, so the
    // next launch's permissionResultDeal uses them. A non-empty url also sets time to 3 and shows
    // the image now. If it arrives while ticks are still pending, the countdown effectively
    // restarts from three seconds.
    private fun initViewData(data: List<KindInfoBean>) {
        if (!data.isNullOrEmpty()) {
            val url = data[0].url
            val skipHtml = data[0].skipHtml
            mContext.setSplashUrl(url ?: "")
            mContext.setSplashSkipHtml(skipHtml ?: "")
            if (!url.isNullOrEmpty()) {
                time = 3
                tiaoguo.text = "跳过 | ${time}S"
                tiaoguo_tip_layout.visibility = View.VISIBLE
                splash_img.scaleType = ImageView.ScaleType.CENTER_CROP
                splash_img.setImageURLRound(url, 0, true, 0, 0, 0)
                splash_img.setOnClickListener {
                    if (!AppUtil.isFastClick()) {
                        if (!skipHtml.isNullOrEmpty()) {
                            if (mContext.isNoLoginToLogin(1)) MainActivity.newInstance(mContext)
                            WebViewActivity.newInstance(mContext, skipHtml)
                            finish()
                            handler.removeCallbacksAndMessages(null)
                        }
                    }
                }
            }
        } else {
            mContext.setSplashUrl("")
            mContext.setSplashSkipHtml("")
        }
    }


    private fun requestData() {
        // Requests banner list 0. On success, non-null data goes to initViewData, while an error
        // clears both cached values so that the next launch shows no splash image.
        val banner = BaseRequestUtil.httpApi.bannerList(0)
        BaseRequestUtil.requestApiList(banner, mContext, this, object : HttpObserver<List<KindInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                t.data?.run {
                    initViewData(this@run)
                }
            }//1.成功

            override fun error(errorInfo: String) {
                mContext.setSplashUrl("")
                mContext.setSplashSkipHtml("")
            }
        })

    }
}
