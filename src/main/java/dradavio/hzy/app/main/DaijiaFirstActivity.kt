/*
 * Hosts a single MainFragment of type ENTRY_TYPE_DAIJIA_DAN in a ViewPager and keeps track of one
 * chosen driver id, zhidingDriverId. The id can come from the launch intent, a scanned QR code, or
 * a RefreshZhidingDriverEvent from EventBus. Each source goes through setZhidingDriverId. That
 * method stores the id and posts a REFRESH_TYPE_MAIN event. It then either hides the driver card
 * (id 0) or requests the driver's profile. The profile response decides whether the card is shown.
 * A missing profile, a request error, or an unaccepted receiving type resets the id to 0 and hides
 * the card.
 */
package dradavio.hzy.app.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import dradavio.hzy.app.MainActivity
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DaijiaFirstActivity :AppBaseActivity() {
    /**
     * Gives the base class root_layout as the view it uses for its empty layout.
     */
    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    companion object {
        /**
         * A zhidingDriverId of 0 means no driver is chosen. Title always goes into the intent, so
         * onCreate's !! read succeeds for launches made through here.
         */
        fun newInstance(mContext: Context,title:String="",zhidingDriverId:Int=0) {
            mContext.startActivity(
               Intent(mContext,DaijiaFirstActivity::class.java).putExtra("title",title).putExtra("zhidingDriverId",zhidingDriverId))
        }
    }

    private lateinit var mFragment: MainFragment
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<MainFragment>()
    private var title = ""
    /**
     * Public and read directly. Unlike getZhidingDriverId, it can hold a non-zero id while the
     * driver card is still hidden.
     */
    @JvmField var zhidingDriverId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Throws if the intent has no "title" extra. This is why launches should use newInstance.
        title = intent.getStringExtra("title")!!
        // Falls back to the field's initial 0 when the extra is absent.
        zhidingDriverId = intent.getIntExtra("zhidingDriverId",zhidingDriverId)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),mContext as Context,findViewById(R.id.view_temp_daijia),
            true,true,R.color.white,false)
        // Keeps the window from resizing or panning when the keyboard opens.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        findViewById<ImageView>(R.id.saoyisao_img).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // isFastClick drops repeated taps, so one press opens one permission request and
                // one scanner.
                if (!AppUtil.isFastClick()) {
                    StringUtil.requestPermissions(mContext as Activity,object :BasePermission{
                        override fun grantPermission(permission: String) {
                            // The scanner accepts QR and Data Matrix codes plus every
                            // one-dimensional type that IntentIntegrator lists.
                            val formats: MutableList<String> = ArrayList()
                            formats.add("QR_CODE")
                            formats.add("DATA_MATRIX")
                            formats.addAll(IntentIntegrator.ONE_D_CODE_TYPES)
                            // Request code 102 is the value onActivityResult checks. Results with
                            // any other code go to super.
                            IntentIntegrator(mContext as Activity).
                            setCaptureActivity(dradavio.hzy.app.qrcode.MyCodeCaptureActivity::class.java).
                            setDesiredBarcodeFormats(formats).setPrompt("请对准二维码").
                            setBeepEnabled(false).setRequestCode(102).
                            setBarcodeImageEnabled(false).initiateScan()
                        }
                        // Both denial paths show the same dialog pointing the user to the app's
                        // permission settings.
                        override fun deniedAskPermission(permission: String) {
                            PermissionUtil.showPermissionDialog(mContext as Activity,"需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                        }
                        override fun deniedNoAskPermission(permission: String) {
                            PermissionUtil.showPermissionDialog(mContext as Activity,"需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                        }
                    },Manifest.permission.CAMERA)
                }
            }
        })

        val userInfoLayoutDriver = findViewById<LinearLayout>(R.id.user_info_layout_driver)
        // The card starts hidden and is shown only after the profile request confirms the driver.
        userInfoLayoutDriver.visibility = View.GONE
        // Runs even when the id is 0. The REFRESH_TYPE_MAIN event is still posted, and the card
        // stays hidden.
        setZhidingDriverId(zhidingDriverId)

        initData()
        initViewpager()
    }




    /**
     * Clearing first keeps a repeated call from adding a second fragment. With one page,
     * offscreenPageLimit ends up as 1.
     */
    private fun initViewpager() {
        mList.clear()
        mFragment = MainFragment.newInstance(MainFragment.ENTRY_TYPE_DAIJIA_DAN)
        mList.add(mFragment)
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Parsing uses only resultCode and the intent. The request code is checked separately
        // below.
        val result: IntentResult? = IntentIntegrator.parseActivityResult(resultCode, intent)
        if (result != null && requestCode == 102) {
            try {
                // Empty contents means the scanner returned no direct decode. The code then looks
                // for a "content" extra, which the log text ties to a code read from an album
                // image.
                if(result.contents.isNullOrEmpty()){
                    LogUtil.show("=====扫描结果========取消或不是直接扫描二维码,扫描的是相册中的二维码","zxing")
                    if(resultCode == Activity.RESULT_OK && intent != null){
                        val resultStr = intent.getStringExtra("content")
                        if(!resultStr.isNullOrEmpty()){
                            LogUtil.show("=====相册 二维码扫描结果========="+resultStr,"zxing")
                            if(resultStr.startsWith("chengbao",true)){
                                //chengbao
                                val uri = Uri.parse(resultStr)
                                var objectId = uri.getQueryParameter("objectId")
                                var objectType = uri.getQueryParameter("objectType")
                                LogUtil.show("==objectId==="+objectId+"===objectType="+objectType,"zxing")
                                // A missing objectId, an objectId of "0", or any objectType other
                                // than "1" is rejected with a toast, and the id is left unchanged.
                                if(objectId.isNullOrEmpty() || objectId == "0" || objectType != "1"){
                                    showToast("无效二维码")
                                    return
                                }
                                // A non-numeric objectId makes toInt throw. That exception reaches
                                // the outer catch, which only prints the stack trace and shows no
                                // toast.
                                setZhidingDriverId(objectId.toInt())
                            }else{
                                try{
                                    // Any text starting with "http" (case-insensitive) opens
                                    // through ACTION_VIEW. If startActivity throws, for example
                                    // when no app handles the link, the catch shows a toast.
                                    if(resultStr.startsWith("http",true)){
                                        val uri = Uri.parse(resultStr)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        startActivity(intent)
                                        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_no)
                                    }else{
                                        showToast("无效二维码")
                                    }
                                }catch (e:Exception){
                                    LogUtil.show("无效或链接地址错误","zxing")
                                    showToast("无效二维码")
                                }
                            }
                        }else{
                            showToast("无效二维码")
                        }
                    }else{
                        showToast("无效二维码")
                    }
                }else {
                    // The direct-scan branch applies the same chengbao, http and invalid rules to
                    // result.contents.
                    LogUtil.show("=====扫描结果=========" + result.contents, "zxing")
                    if (result.contents.startsWith("chengbao", true)) {
                        val uri = Uri.parse(result.contents)
                        var objectId = uri.getQueryParameter("objectId")
                        var objectType = uri.getQueryParameter("objectType")
                        LogUtil.show("=objectId===" + objectId + "===objectType=" + objectType + "}", "zxing")
                        if (objectId.isNullOrEmpty() || objectId == "0" || objectType != "1") {
                            showToast("无效二维码")
                            return
                        }
                        setZhidingDriverId(objectId.toInt())
                    } else {
                        try {
                            if (result.contents.startsWith("http", true)) {
                                val uri = Uri.parse(result.contents)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                startActivity(intent)
                                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                            } else {
                                showToast("无效二维码")
                            }
                        } catch (e: Exception) {
                            LogUtil.show("无效或链接地址错误", "zxing")
                            showToast("无效二维码")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else{
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Only DAIJIA and BOTH events change the id. REFRESH_TYPE_MAIN events, which
     * setZhidingDriverId posts, match neither branch, so this activity's own post does not
     * re-enter setZhidingDriverId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainActivity.RefreshZhidingDriverEvent) {
        if(event.refreshType == MainActivity.RefreshZhidingDriverEvent.REFRESH_TYPE_DAIJIA){
            setZhidingDriverId(event.zhidingDriverId)
        }else if(event.refreshType == MainActivity.RefreshZhidingDriverEvent.REFRESH_TYPE_BOTH){
            setZhidingDriverId(event.zhidingDriverId)
        }
    }

    private fun initData() {

    }

    /**
     * Uses the card's visibility as the confirmation flag. After setZhidingDriverId(15), this
     * returns 0 until the profile response shows the card, and again once any reset hides it.
     */
    fun getZhidingDriverId():Int{
        val userInfoLayoutDriver = findViewById<LinearLayout>(R.id.user_info_layout_driver)
        var currentZhidingDriverId = 0
        if(userInfoLayoutDriver.visibility == View.VISIBLE){
            currentZhidingDriverId = zhidingDriverId
        }
        return currentZhidingDriverId
    }

    /**
     * Posts the event before the profile request. Listeners therefore see the new id even if the
     * request later rejects it and resets the field.
     */
    fun setZhidingDriverId(id:Int){
        zhidingDriverId = id
        val refreshZhidingDriverEvent = MainActivity.RefreshZhidingDriverEvent()
        refreshZhidingDriverEvent.refreshType = MainActivity.RefreshZhidingDriverEvent.REFRESH_TYPE_MAIN
        refreshZhidingDriverEvent.zhidingDriverId = zhidingDriverId
        EventBusUtil.post(refreshZhidingDriverEvent)

        if(zhidingDriverId == 0){
            val userInfoLayoutDriver = findViewById<LinearLayout>(R.id.user_info_layout_driver)
            userInfoLayoutDriver.visibility = View.GONE
        }else{
            // A non-zero id leaves the card in its current state until the response arrives.
            requestUserInfoByDriver(zhidingDriverId)
        }
    }

    private fun requestUserInfoByDriver(driverId: Int) {
        val mObservable =
            BaseRequestUtil.httpApi.userInfoByDriver(
                    driverId
            )
        BaseRequestUtil.requestApiEntity(
            mObservable,
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // Runs before the data checks, for every successful response.
                    BaseRequestUtil.nextInfoCommon(mContext,this@DaijiaFirstActivity, null,1)
                    val data = t.data
                    if (data != null) {
                        // Reads the field rather than driverId, so a cancel that sets the id to 0
                        // while the request is running keeps the card hidden.
                        if (zhidingDriverId == 0) {
                            val userInfoLayoutDriver =
                                findViewById<LinearLayout>(R.id.user_info_layout_driver)
                            userInfoLayoutDriver.visibility = View.GONE
                        } else {
                            val userInfoLayoutDriver =
                                findViewById<LinearLayout>(R.id.user_info_layout_driver)
                            userInfoLayoutDriver.visibility = View.VISIBLE
                            // Cancelling goes through setZhidingDriverId(0). That posts the event
                            // and hides the card.
                            findViewById<TextViewApp>(R.id.cancel_driver_text).setOnClickListener(
                                object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        if (!AppUtil.isFastClick()) {
                                            setZhidingDriverId(0)
                                        }
                                    }
                                })
                            findViewById<CircleImageView>(R.id.header_icon_driver).setImageURLRound(
                                data.headIcon, AppUtil.dp2px(8f)
                            )
                            findViewById<TextViewApp>(R.id.name_text_dirver).text = data.name
                            findViewById<TextViewApp>(R.id.gonghao_text_driver).text =
                                "工号:" + data.username
                            // The score is shown through formatPrice formatting.
                            findViewById<TextViewApp>(R.id.score_text_driver).text =
                                AppUtil.formatPrice(data.score)

                            // BUXIANZHI and ZHIJIEDAIJIA are the accepted receiving types. For
                            // these the card stays shown, and every other type resets the driver.
                            if (data.receivingType == Constant.DRIVER_RECEIVING_TYPE_BUXIANZHI || data.receivingType == Constant.DRIVER_RECEIVING_TYPE_ZHIJIEDAIJIA) {
                            } else {
                                // In the foreground, the reset goes through setZhidingDriverId,
                                // which posts the 0 event, and a toast is shown. In the
                                // background, only the field and the card are reset, with no event
                                // and no toast.
                                if (AppManager.isForeground(
                                        mContext as Context,
                                        this@DaijiaFirstActivity::class.java.name
                                    )
                                ) {
                                    zhidingDriverId = 0
                                    setZhidingDriverId(zhidingDriverId)
                                    mContext.showToast("司机不接代驾单")
                                } else {
                                    zhidingDriverId = 0
                                    val userInfoLayoutDriver =
                                        findViewById<LinearLayout>(R.id.user_info_layout_driver)
                                    userInfoLayoutDriver.visibility = View.GONE
                                }
                            }
                        }
                    } else {
                        // A null profile resets the field and hides the card without posting an
                        // event. Listeners keep the id that was posted earlier.
                        zhidingDriverId = 0
                        val userInfoLayoutDriver =
                            findViewById<LinearLayout>(R.id.user_info_layout_driver)
                        userInfoLayoutDriver.visibility = View.GONE
                    }
                }

                // Errors reset the same way as a null profile, with no event posted, and then pass
                // the message to the shared error handling.
                override fun error(error: String) {
                    zhidingDriverId = 0
                    val userInfoLayoutDriver = findViewById<LinearLayout>(R.id.user_info_layout_driver)
                    userInfoLayoutDriver.visibility = View.GONE
                    BaseRequestUtil.errorInfoCommon(mContext,this@DaijiaFirstActivity, error, null, 1)
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_daijia_first
    }

}
