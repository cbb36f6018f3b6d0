/*
 * Runs the app's main screen: a side drawer holding MineDrawFragment, a non-sliding ViewPager with
 * a single MainFragment, and header buttons that open the drawer, start a code scan or open the
 * notification list. Location works through EventBus: a RefreshLocation event with latitude 0.0
 * remembers two TextViews and starts the Gaode location client, and any other latitude is uploaded
 * (when it has changed) and written into those views. onResume refreshes the Constant.KEFU_PHONE
 * values, the unread dot, the coupon prompt and the JPush registration id on every return to the
 * screen. Both first launch and onNewIntent pass the Intent through push and deep-link handling. A
 * scanned code with the chengbao prefix, or a RefreshZhidingDriverEvent, sets zhidingDriverId and
 * loads the driver card, and getZhidingDriverId reports that id only while the card is visible.
 */
package dradavio.hzy.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.common.XieyiActivity
import dradavio.hzy.app.main.DaijiaDetailActivity
import dradavio.hzy.app.main.MainFragment
import dradavio.hzy.app.main.NotifyListActivity
import dradavio.hzy.app.main.YhqTipDialogFragment
import dradavio.hzy.app.mine.MineDrawFragment
import dradavio.hzy.app.qrcode.MyCodeCaptureActivity
import dradavio.hzy.app.util.*

import cn.jpush.android.api.JPushInterface

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

import hyz.app.gaodemaplibrary.GaodeUtil

import hzy.app.jpushlibrary.jpush.RefreshAliasEvent
import hzy.app.jpushlibrary.jpush.RefreshRegisterIdEvent
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CouponListInfoBean
import hzy.app.networklibrary.bean.SimpleNotifyInfoBean
import hzy.app.networklibrary.download.UpdateAppUtil
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.RefreshLocation2
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerInstance
import hzy.app.networklibrary.util.*
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp

import java.text.DecimalFormat
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The base-class hooks getLayoutId, getEmptyLayout and initView are filled in here, and the
 * inherited mContext is used as this activity's context for requests, dialogs and stored settings.
 */
class MainActivity : AppBaseActivity() {

    /**
     * Created in initView and destroyed in onDestroy.
     */
    private var timerInstance:TimerInstance ?=null


    companion object {

        /**
         * Starts a new MainActivity. When isRecreate is true, the calling activity also plays the
         * start/out animation pair. The new instance's onCreate finishes every activity tracked by
         * AppManager, including the caller.
         */
        fun newInstance(mContext: BaseActivity, isRecreate: Boolean = false) {
            mContext.startActivity(Intent(mContext, MainActivity::class.java))
            if (isRecreate) {
                mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            }
        }
    }

    /**
     * Pages for the ViewPager. initViewpager clears and refills this list before handing it to
     * FragmentAdapter, so its size also sets offscreenPageLimit.
     */
    private val mList = ArrayList<BaseFragment>()

    private var mAdapter: FragmentAdapter? = null
    /**
     * The ViewPager's one page, created with ENTRY_TYPE_CHUXING_DAN.
     */
    private var mTabFragment1: MainFragment?=null





    /**
     * Created lazily by the first location request that has permission. Later requests only call
     * startLocation on it. onDestroy stops it, destroys it and sets it to null.
     */
    private var mLocationClientGaode:AMapLocationClient?=null
    /**
     * Must be set before requestLocation runs, because initLocation is reached through it. While
     * it is null, the ?. call skips and the client stays null.
     */
    private var gaodeUtil:GaodeUtil?=null
    /**
     * Passed to initLocation when the client is first built. It is created in initView with this
     * activity as its argument.
     */
    private var mLocationListenerGaode:AMapLocationListener?=null



    /**
     * 更新位置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation2) {
        // With both views forgotten, later RefreshLocation fixes change nothing on screen until
        // another latitude-0.0 event registers views again.
        addressTipText = null
        addressTipTextCity = null
    }
    /**
     * Runs on the main thread, so the TextView writes in every branch are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation) {
        // A latitude of exactly 0.0 is the signal to start locating: the event then only carries
        // the two views that should later show the address. A failed fix (also 0.0, with
        // "定位失败" in addressDesc) is shown there. Any other latitude is a finished fix to upload
        // and display.
        if(event.latitude==0.0&&event.addressDesc.isNotEmpty()){//定位失败
            // If no earlier request registered views, both fields are null and the failure text is
            // dropped.
            addressTipText?.text = event.addressDesc
            addressTipTextCity?.text = event.addressCity
        }else if(event.latitude==0.0){//纬度为0时表示请求定位，记下要显示地址的控件
            // These views stay registered for every later failure and fix until a new request
            // replaces them or RefreshLocation2 clears them.
            addressTipText = event.addressTipText
            addressTipTextCity = event.addressTipTextCity
            // May show a permission prompt or do nothing at all, depending on the 48-hour rule in
            // requestLocation.
            requestLocation()
        }else{
            //上传位置
            requestUploadLocation(event.longitude,event.latitude,mContext.getCityLocation())
            // The views are updated even when requestUploadLocation returned early without sending
            // anything.
            addressTipText?.text = event.addressDesc
            addressTipTextCity?.text = event.addressCity
        }

    }
    /**
     * 上传位置信息
     */
    private fun requestUploadLocation(jingdu:Double,weidu:Double,city:String) {
        // Returns early when not logged in, or when the stored latitude and longitude equal the
        // last uploaded pair. For example, stored (30.1, 120.2) against last (30.1, 120.2) sends
        // nothing. The comparison uses the values kept in mContext, not the jingdu/weidu
        // arguments.
        if(!mContext.isLoginOnly()||
            (mContext.getLatitude()==mContext.getLastLatitude()&&mContext.getLongitude()==mContext.getLastLongitude())){
            return
        }else{//保存最后一次上传经纬度
            // The "last" values are saved before the request is sent. A request that then fails
            // still counts as uploaded, so the same position is not sent again.
            mContext.setLastLatitude(mContext.getLatitude())
            mContext.setLastLongitude(mContext.getLongitude())
            mContext.setLastBearing(mContext.getBearing())
        }
        // Always writes exactly six decimals, for example 30.1 becomes "30.100000". Because the
        // pattern has no required integer digit, 0.5 becomes ".500000".
        val df = DecimalFormat("#.000000")
        // Latitude (weidu) is passed before longitude (jingdu), the same city string fills three
        // parameters, and the bearing comes from stored settings. Both callbacks are empty, so the
        // result is ignored.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateLocation(mContext.getLoginUserId(),
            df.format(weidu),df.format(jingdu),city,
            city,city,mContext.getBearing()),mContext,this,object : HttpObserver<String>(mContext){
            override fun next(t: BaseResponse<String>) {

            }

            override fun error(errorInfo: String) {

            }

        })
    }
    /**
     * 请求定位权限
     */
    private fun requestLocation(){
        // Both coarse and fine permission must already be granted to skip straight to locating.
        // Missing either one goes through the denial-timer path.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED||
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            //拒绝权限超过48小时，再次询问弹出权限框
            val sub =System.currentTimeMillis()-mContext.getJujueQuxianTimeLocation()
            // The prompt appears only if the last recorded denial is at least 48 hours old. For
            // example, a denial 47 hours ago means no prompt and no location request, so the
            // registered views keep their old text.
            if(FormatTimeUtil.getHoursByMs(sub)>=48){
                // On a grant, the client is built or restarted. Either kind of denial stores the
                // current time, which restarts the 48-hour wait.
                StringUtil.requestPermissions(mContext,object : BasePermission {
                    override fun grantPermission(name: String) {
                        if(mLocationClientGaode==null){
                            mLocationClientGaode=gaodeUtil?.initLocation(mLocationListenerGaode)
                        }else{
                            mLocationClientGaode?.startLocation()
                        }
                    }
                    override fun deniedAskPermission(name: String) {
                        mContext.setJujueQuxianTimeLocation(System.currentTimeMillis())
                    }
                    override fun deniedNoAskPermission(name: String) {
                        mContext.setJujueQuxianTimeLocation(System.currentTimeMillis())
                    }
                },Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
            }

        }else{
            // Same create-or-restart choice as in grantPermission: the first call builds the
            // client through gaodeUtil, and later calls restart the existing one.
            if(mLocationClientGaode==null){
                mLocationClientGaode=gaodeUtil?.initLocation(mLocationListenerGaode)
            }else{
                mLocationClientGaode?.startLocation()
            }
        }
    }






    /**
     * Filled only by a latitude-0.0 RefreshLocation and cleared by RefreshLocation2. While null,
     * location results are not shown anywhere.
     */
    private var addressTipText: TextView ?=null
    private var addressTipTextCity: TextView ?=null

    /**
     * The base class uses root_layout as the container for its empty/loading state.
     */
    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }


    /**
     * Steps run in this order: the driver id is reset and the card hidden, so getZhidingDriverId
     * starts at 0. The Gaode helpers are created before the first location request. The drawer and
     * buttons are wired, then come the upgrade check, the launch Intent and finally the ViewPager.
     */
    override fun initView() {
        zhidingDriverId = 0
        findViewById<LinearLayout>(R.id.user_info_layout_driver).visibility = View.GONE
        timerInstance = TimerInstance()
        gaodeUtil = GaodeUtil()
        mLocationListenerGaode=GaodeUtil.LocationListener(this)
        // Needs gaodeUtil and mLocationListenerGaode from the two lines above. Called earlier, it
        // would leave the client null.
        requestLocation()
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),mContext,findViewById<View>(R.id.view_temp),true,true,R.color.white,false)
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        val navigationView = findViewById<NavigationView>(R.id.navigation_view)
        // Makes the drawer three quarters of the display width, for example 810 px on a 1080 px
        // wide display.
        viewSetLayoutParamsWh(navigationView, AppUtil.getDisplayW()*3/4, -1)

        //设置侧边菜单
        val mineDrawFragment = MineDrawFragment.newInstance()
        // commitNowAllowingStateLoss attaches the drawer fragment synchronously and does not throw
        // if the state has already been saved.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.main_content, mineDrawFragment, MineDrawFragment::class.java.getName())
            .commitNowAllowingStateLoss()
        findViewById<ImageView>(R.id.header_view_layout).setImageResource(R.drawable.yhtx_more)
        findViewById<ImageView>(R.id.header_view_layout).setOnClickListener {
            // isFastClick drops rapid repeat taps, so the drawer open call is not repeated.
            if(AppUtil.isFastClick())return@setOnClickListener
            findViewById<DrawerLayout>(R.id.draw_layout).openDrawer(findViewById<NavigationView>(R.id.navigation_view))
        }


        findViewById<ImageView>(R.id.saoyisao_img).setOnClickListener {
            if(AppUtil.isFastClick())return@setOnClickListener

            //获取相机权限
            StringUtil.requestPermissions(mContext,object : BasePermission {
                override fun grantPermission(name: String) {
                    //设置二维码支持的类型
                    val list = ArrayList<String>()
                    list.add("QR_CODE")
                    list.add("DATA_MATRIX")
                    list.addAll(IntentIntegrator.ONE_D_CODE_TYPES)
                    IntentIntegrator(mContext)
                        .setCaptureActivity(MyCodeCaptureActivity::class.java)
                        .setDesiredBarcodeFormats(list)
                        .setPrompt("请对准二维码") // 设置提示语
                        .setBeepEnabled(false)// 关闭扫描成功的提示音
                        .setRequestCode(101)//设置request码
                        .setBarcodeImageEnabled(false)// 不保存扫描图像
                        .initiateScan();
                }
                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext,"需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext,"需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }
            },Manifest.permission.CAMERA)



        }


        // Every drawer callback only writes a log line under the "drawer" tag.
        findViewById<DrawerLayout>(R.id.draw_layout).addDrawerListener(object : DrawerLayout.DrawerListener{
            override fun onDrawerStateChanged(newState: Int) {
                LogUtil.show("===onDrawerStateChanged===newState:$newState","drawer")
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                LogUtil.show("===onDrawerSlide=====slideOffset:$slideOffset","drawer")
            }

            override fun onDrawerClosed(drawerView: View) {
                LogUtil.show("===onDrawerClosed=====","drawer")
            }

            override fun onDrawerOpened(drawerView: View) {
                LogUtil.show("===onDrawerOpened=====","drawer")
            }

        })
        // Opens the notification list. The unread dot next to this button is set by
        // requestSimpleNotify.
        findViewById<FrameLayout>(R.id.notify_layout).setOnClickListener {
            if(AppUtil.isFastClick())return@setOnClickListener
            NotifyListActivity.newInstance(mContext)
        }

        // The upgrade check runs each time initView runs, and again when a 10012 result comes back
        // OK.
        requestUpgrade()

        // Handles the Intent that launched the activity before the ViewPager and its fragment are
        // built.
        initData()
        initViewpager()

    }


    /**
     * Handles the new Intent directly without calling setIntent, so getIntent still returns the
     * launch Intent. The deep link is read before the push extras, the reverse of initData.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.show("====onNewIntent=========","scheme")
        getSchemeData(intent)
        jPush(intent)
    }

    /**
     * Reads the launch Intent: push extras first, then the deep-link URI.
     */
    private fun initData() {
        jPush(intent)
        getSchemeData(intent)
    }
    /**
     * 跳转页
     */
    private fun jPush(intent: Intent?) {
        // Acts only on the JPush extra. The JSON is parsed by AppUtil.getJpushBean, and the detail
        // screen opens only for an orderId of exactly 16 characters. For example, a 15-character
        // id or a null bean does nothing.
        if(intent!=null){

            if(intent.hasExtra("action")||intent.hasExtra("cn.jpush.android.EXTRA")) {
                if(intent.hasExtra("cn.jpush.android.EXTRA")){
                    val extraStr = intent.getStringExtra("cn.jpush.android.EXTRA")
                    LogUtil.show("extraStr:$extraStr","jpush")
                    val jpushBean = AppUtil.getJpushBean(extraStr)
                    if (jpushBean != null) {
                        //type为30的通知不跳转，其余点击跳转到代驾详情
                        if(jpushBean.type!=30){
                            val orderNum = jpushBean.orderId
                            if(!orderNum.isNullOrEmpty()&&orderNum.length==16)
                                DaijiaDetailActivity.newInstance(mContext,orderNum!!)

                        }
                    }
                }

            }
            if(intent.hasExtra("actionmessage")){
                val extraStr = intent.getStringExtra("actionmessage")
                val type = intent.getStringExtra("actionmessagetype")
                extraStr!!.startsWith("-")
            }
        }
    }
    /**
     * 获取scheme的链接参数
     */
    private fun getSchemeData(intent: Intent?) {
        // Logs every part of the URI. Path segments are joined with "+++", so the path /a/b logs
        // as "a+++b".
        if(intent!=null){
            val uri = intent.data
            if(uri!=null){
                // 完整的url信息
                val url = uri.toString()
                LogUtil.show("完整的url信息$url","scheme")
                // scheme部分
                val scheme = uri.scheme
                LogUtil.show("scheme部分$scheme","scheme")

                // host部分
                val host = uri.host
                LogUtil.show("host部分$host","scheme")

                // port部分
                val port = uri.port
                LogUtil.show("port部分$port","scheme")

                // authority部分
                val authority = uri.authority
                LogUtil.show("authority部分$authority","scheme")

                // 访问路径
                val path = uri.path
                LogUtil.show("访问路径$path","scheme")

                // 路径的各段
                val pathSegments = uri.pathSegments
                var painthSegmentsStr =""
                pathSegments?.forEach {
                    painthSegmentsStr = if(painthSegmentsStr.isNullOrEmpty()){
                        it
                    }else{
                        "$painthSegmentsStr+++$it"
                    }
                }
                LogUtil.show("访问路径pathSegments    $painthSegmentsStr","scheme")
                // Query部分
                val query = uri.query
                LogUtil.show("Query部分    $query","scheme")
                // Query values
                val parameterStr = uri.getQueryParameter("id")
                val parameterStrType = uri.getQueryParameter("type")
                // Requires both the id and type query parameters. For type "0" or "1", the id is
                // parsed as an Int, and a NumberFormatException is caught and printed instead of
                // thrown.
                if(!parameterStr.isNullOrEmpty()){
                    if(!parameterStrType.isNullOrEmpty()){
                        LogUtil.show("获取指定参数值id    $parameterStr","scheme")
                        LogUtil.show("获取指定参数值type    $parameterStrType","scheme")

                        when(parameterStrType){
                            "0"->{

                                try {
                                    val type = parameterStr.toInt()
                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }
                            "1"->{
                                try {
                                    val type = parameterStr.toInt()
                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }
                        }
                    }


                }
            }

        }
    }



    /**
     * Runs after super.onDestroy. The client is stopped before it is destroyed, and nulling it
     * means no later call can restart a destroyed client.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerInstance?.destroy()
        mLocationClientGaode?.stopLocation()
        mLocationClientGaode?.onDestroy()
        mLocationClientGaode=null
    }

    /**
     * Every return to the foreground repeats these requests. Each one that depends on login checks
     * it itself, except requestKefuRexian, which always runs.
     */
    override fun onResume() {
        super.onResume()
        requestKefuRexian()
        requestSimpleNotify()
        loginIM()
        requestYhqJiangli()
        setJpushRegisterId()
        setJpushAlias()

        // Resets the app icon badge to zero whenever this screen resumes.
        AppUtilJava.setBadgeNum(mContext, 0)
    }
    /**
     * 设置别名，要登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshAliasEvent) {
        // Re-runs the alias step when another component posts RefreshAliasEvent.
        setJpushAlias()
    }
    /**
     * 设置RegisterId进自己的服务器，要登录才设置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshRegisterIdEvent) {
        // Re-runs the registration-id upload when RefreshRegisterIdEvent is posted, for example
        // after a login.
        setJpushRegisterId()

    }
    /**
     * Sends the JPush registration id only when logged in and the id is non-empty. Otherwise
     * nothing is sent, and a later event or onResume tries again.
     */
    private fun setJpushRegisterId() {
        if(mContext.isLoginOnly()){
            val id = JPushInterface.getRegistrationID(mContext)
            if(!id.isNullOrEmpty()){
                mContext.requestUpdateRegisterId(id)
            }
        }
    }
    /**
     * Requires login. A non-null data object in the response is taken as a reward to show. Errors
     * are ignored.
     */
    private fun requestYhqJiangli() {
        if(!mContext.isLoginOnly())return
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.isHasYhq(mContext.getLoginUserId()),mContext,this,object : HttpObserver<CouponListInfoBean>(mContext){
            override fun next(t: BaseResponse<CouponListInfoBean>) {
                val info= t.data
                if(info!=null){//显示红包奖励弹框
                    openHongbaoJiangliDialog(info)
                }
            }

            override fun error(errorInfo: String) {
            }

        })

    }

    /**
     * Both fields guard against stacking dialogs: the flag stays true while a dialog is up, and
     * the time enforces a 2-second gap.
     */
    private var isOpeningDialog:Boolean=false
    private var openDialogTime:Long=0
    private fun openHongbaoJiangliDialog(info: CouponListInfoBean) {
        /*防止重复弹框*/
        if(isOpeningDialog||System.currentTimeMillis()-openDialogTime<2000)return
        isOpeningDialog =true
        openDialogTime =System.currentTimeMillis()
        val mContent = YhqTipDialogFragment.newInstance(info)
        mContent.mOnDismissListener = (object : BaseDialogFragment.OnDismissListener{
            override fun onConfirmClick() {
                //确认查看红包，领取红包
                        requestGetYhqJiangli(info.id)
                        isOpeningDialog =false
            }
            override fun onDestroy() {
                isOpeningDialog =false
            }

        })
        // Tagged with the dialog class name in this activity's supportFragmentManager.
        mContent.show(mContext.supportFragmentManager, YhqTipDialogFragment::class.java.name)
    }

    /**
     * Uses the logged-in user id with the coupon id. Only success gives feedback, a centered
     * toast.
     */
    private fun requestGetYhqJiangli(couponId: Int) {
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.getYhqJiangli(mContext.getLoginUserId(),couponId),mContext,this,object : HttpObserver<String>(mContext){
            override fun next(t: BaseResponse<String>) {
                mContext.showToastCenterText("领取成功")
            }

            override fun error(errorInfo: String) {

            }

        })
    }

    /**
     * 请求客服热线
     */
    private fun requestKefuRexian() {
        // Fetches the TYPE_LIANXI_KEFU entry and stores its content and url into two global
        // Constant fields. A null content or url becomes "". An error leaves the previous values
        // in place.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getXieyi(XieyiActivity.TYPE_LIANXI_KEFU),mContext,this,object : HttpObserver<XieyiBean>(mContext){
            override fun next(t: BaseResponse<XieyiBean>) {
                val data = t.data
                if(data!=null){
                    Constant.KEFU_PHONE = data.content?:""
                    Constant.KEFU_PHONE_ANQUAN = data.url?:""
                }

            }

            override fun error(errorInfo: String) {
            }

        })
    }

    private fun addIMListener() {

    }

    private fun loginIM() {


    }

    /**
     * Before this activity is set up, every activity tracked by AppManager is finished and the
     * one-click login page is closed, so this screen starts as the only activity in that list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppManager.finishAllActivity()
        // 退出一键登录页
        val instance = PhoneNumberAuthHelper.getInstance(applicationContext, null);
        // getInstance may return null, hence the ?. call.
        instance?.quitLoginPage()
        super.onCreate(savedInstanceState)


    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
    }

    private fun fabuAction() {
        //是否是登录状态
        if (mContext.isNoLoginToLogin()) {
            return
        }

    }


    /**
     * Marker event with no fields. Posting it closes the drawer if it is open.
     */
    class CloseDrawerEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: CloseDrawerEvent) {
        if(findViewById<DrawerLayout>(R.id.draw_layout).isDrawerOpen(findViewById<NavigationView>(R.id.navigation_view))){
            findViewById<DrawerLayout>(R.id.draw_layout).closeDrawer(findViewById<NavigationView>(R.id.navigation_view))
        }
    }
    // 返回键：先关侧边菜单，两秒内再按一次退出
    override fun onBackPressed() {
        // Back first closes an open drawer. Otherwise two presses within 2000 ms exit. For
        // example, presses at t and t+1500 ms exit, while a press at t+2500 ms shows the toast
        // again and restarts the window.
        if(findViewById<DrawerLayout>(R.id.draw_layout).isDrawerOpen(findViewById<NavigationView>(R.id.navigation_view))){
            findViewById<DrawerLayout>(R.id.draw_layout).closeDrawer(findViewById<NavigationView>(R.id.navigation_view))
        }else{
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast("再次点击退出" + getString(R.string.app_name))
                exitTime = System.currentTimeMillis()
            } else {
                super.onBackPressed()
            }

        }
    }
    /**
     * Time of the last back press that showed the exit toast. 0 means none yet.
     */
    private var exitTime: Long = 0//退出时间


    /**
     * 解析版本升级信息
     */
    private fun getUpgradeExt(json:String?):UpgradeInfoBean?{
        if(!json.isNullOrEmpty()&& json!!.startsWith("{")){
            return try{
                Gson().fromJson(json, object : TypeToken<UpgradeInfoBean>() {}.type)
            }catch (e:Exception){
                e.printStackTrace()
                null
            }
        }
        return null
    }

    /**
     * 升级
     */
    private fun requestUpgrade() {
        // The TYPE_UPDATE entry carries the upgrade data as JSON in its content field. Only a
        // parsed, non-null bean reaches UpdateAppUtil.checkAndroidO.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getXieyi(XieyiActivity.TYPE_UPDATE),mContext,this,object : HttpObserver<XieyiBean>(mContext){
            override fun next(t: BaseResponse<XieyiBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MainActivity ,null,1)
                val data = t.data
                if(data!=null){
                    val upgradeContent =data.content
                    if(!upgradeContent.isNullOrEmpty()){
                        try{
                            val upgradeInfoBean=getUpgradeExt(data.content)
                            if(upgradeInfoBean!=null){
                                UpdateAppUtil.checkAndroidO(mContext,upgradeInfoBean)
                            }

                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }

            override fun error(errorInfo: String) {
                // Error handling is left to the shared errorInfoCommon helper with the same mode
                // value 1 used on success.
                BaseRequestUtil.errorInfoCommon(mContext, this@MainActivity ,errorInfo,null,1,false)

            }

        })

    }

    @JvmField var  zhidingDriverId:Int = 0

    /**
     * 刷新指定的司机
     */
    class RefreshZhidingDriverEvent{
        companion object{
            const val REFRESH_TYPE_MAIN=1
            const val REFRESH_TYPE_DAIJIA=2
            const val REFRESH_TYPE_BOTH=3
        }
        var refreshType = 0 // 刷新类型，取值见REFRESH_TYPE_*
        var zhidingDriverId = 0
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshZhidingDriverEvent) {

        // For example, refreshType 3 with zhidingDriverId 12 loads driver 12's card, while
        // refreshType 2 changes nothing.
        if(event.refreshType==RefreshZhidingDriverEvent.REFRESH_TYPE_MAIN||
            event.refreshType==RefreshZhidingDriverEvent.REFRESH_TYPE_BOTH){
            setZhidingDriverId(event.zhidingDriverId)
        }

    }
    /**
     * 获取指定司机的id，0表示无指定司机
     */
    fun getZhidingDriverId() :Int{
        // Card visibility is the gate. While the card is hidden, for example before the first
        // lookup for a new id has answered, this returns 0 even though the field is set.
        if(findViewById<LinearLayout>(R.id.user_info_layout_driver).getVisibility()== View.VISIBLE){
            return zhidingDriverId
        }
        return 0
    }

    /**
     * 0 clears the id and hides the card at once. A non-zero id is stored immediately, but the
     * card is shown only when requestUserInfoByDriver succeeds.
     */
    fun setZhidingDriverId(driverId:Int){
        zhidingDriverId =driverId
        if(driverId==0){
            findViewById<LinearLayout>(R.id.user_info_layout_driver).visibility = View.GONE
        }else{
            requestUserInfoByDriver(driverId)
        }
    }
    /**
     * Every failure path resets the id to 0 and hides the card: a network error, null data, or a
     * receivingType outside 0, 1, 3 and 4. A good response shows the card.
     */
    private fun requestUserInfoByDriver(userId: Int) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfoByDriver(userId),mContext,this,object : HttpObserver<PersonInfoBean>(mContext){
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@MainActivity ,null,1)
                val userInfo = t.data
                if(userInfo!=null){
                    // The id may have been cleared while the request was in flight. In that case
                    // the late response only hides the card.
                    if(zhidingDriverId==0){
                        findViewById<LinearLayout>(R.id.user_info_layout_driver).visibility = View.GONE
                        return
                    }
                    findViewById<LinearLayout>(R.id.user_info_layout_driver).visibility = View.VISIBLE

                    // The listener is set again on each successful response. Tapping it clears the
                    // driver through setZhidingDriverId(0).
                    findViewById<TextViewApp>(R.id.cancel_driver_text).setOnClickListener {
                        if(AppUtil.isFastClick())return@setOnClickListener
                        setZhidingDriverId(0)
                    }

                    // The avatar is drawn with corners rounded to 8 dp.
                    findViewById<CircleImageView>(R.id.header_icon_driver).setImageURLRound(userInfo.headIcon,AppUtil.dp2px(8f))
                    findViewById<TextViewApp>(R.id.name_text_dirver).setText(userInfo.name)
                    findViewById<TextViewApp>(R.id.gonghao_text_driver).setText("工号:"+userInfo.username)
                    findViewById<TextViewApp>(R.id.score_text_driver).setText(AppUtil.formatPrice(userInfo.score))

                    //接单类型不是0、1、3、4时，司机不接出行单
                    if(userInfo.receivingType!=0&&userInfo.receivingType!=4&&userInfo.receivingType!=1&&userInfo.receivingType!=3){
                        //如果页面已经在前台才提示
                        if(AppManager.isForeground(mContext,MainActivity::class.java.name)){
                            // The toast is shown only in the foreground. In the background, the
                            // next branch clears the driver without a message.
                            mContext.showToast("司机不接出行单")
                            setZhidingDriverId(0)
                        }else{
                            zhidingDriverId = 0
                            findViewById<LinearLayout>(R.id.user_info_layout_driver).visibility = View.GONE
                        }

                    }
                }else{
                    zhidingDriverId = 0
                    findViewById<LinearLayout>(R.id.user_info_layout_driver).visibility = View.GONE
                }

            }

            override fun error(errorInfo: String) {
                // Clears the driver before the shared error handler runs.
                zhidingDriverId = 0
                findViewById<LinearLayout>(R.id.user_info_layout_driver).visibility = View.GONE
                BaseRequestUtil.errorInfoCommon(mContext, this@MainActivity ,errorInfo,null,1)
            }

        })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the scan (request code 101) is parsed; other codes, including the upgrade code
        // 10012, whose Settings return has no Intent, fall through to the else branch.
        val result: IntentResult? = if (requestCode==101) IntentIntegrator.parseActivityResult(resultCode, data) else null
        // Parsing is wrapped in one try. Any exception in the branches below is only printed, with
        // no toast.
        if (result != null && requestCode==101) {
            try{
                // Empty contents means the camera gave no text. The code then falls back to a
                // "content" string extra, read only when resultCode is RESULT_OK and an Intent
                // came back.
                if (result.contents.isNullOrEmpty()) {
                    LogUtil.show("=====扫描结果========取消或不是直接扫描二维码,扫描的是相册中的二维码","zxing")
                    if(resultCode==Activity.RESULT_OK&&data!=null){
                        val content = data.getStringExtra("content")
                        if(!content.isNullOrEmpty()){
                            LogUtil.show("=====相册 二维码扫描结果=========$content","zxing")
                            if(content!!.startsWith("chengbao",true)){

                                val uri = Uri.parse(content)
                                val objectId = uri.getQueryParameter("objectId")
                                val objectType = uri.getQueryParameter("objectType")
                                LogUtil.show("==objectId===$objectId===objectType=$objectType","zxing")
                                if(!objectId.isNullOrEmpty()&&objectId!="0"&&objectType=="1"){
                                    setZhidingDriverId(objectId.toInt())
                                }else{
                                    showToast("无效二维码" )
                                }
                            }else{
                                try{//如果二维码是网络链接，则用浏览器打开
                                    // The case-insensitive "http" prefix also matches https. If no
                                    // app can open the link, startActivity throws, and the catch
                                    // shows the invalid-code toast.
                                    if(content!!.startsWith("http",true)){

                                        val uri = Uri.parse(content!!)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        startActivity(intent)
                                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                    }else{
                                        showToast("无效二维码" )
                                    }
                                }catch (e:Exception){
                                    LogUtil.show("无效或链接地址错误","zxing")
                                    showToast("无效二维码" )
                                }

                            }
                        }else{
                            showToast("无效二维码" )
                        }
                    }else{
                        showToast("无效二维码" )
                    }

                } else {
                    // Applies the same chengbao and http rules as the fallback path above, to the
                    // text decoded directly by the camera scanner.
                    LogUtil.show("=====扫描结果=========${result.contents}","zxing")
                    if(result.contents!!.startsWith("chengbao",true)){

                        val uri = Uri.parse(result.contents)
                        val objectId = uri.getQueryParameter("objectId")
                        val objectType = uri.getQueryParameter("objectType")
                        LogUtil.show("=objectId===$objectId===objectType=$objectType}","zxing")
                        if(!objectId.isNullOrEmpty()&&objectId!="0"&&objectType=="1"){

                            // toInt runs on the query value as given, so a non-numeric objectId
                            // throws into the outer catch.
                            setZhidingDriverId(objectId.toInt())
                        }else{
                            showToast("无效二维码" )
                        }


                    }else{//如果二维码是网络链接，则用浏览器打开
                        try{
                            if(result.contents!!.startsWith("http",true)){

                                val uri = Uri.parse(result.contents!!)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                startActivity(intent)
                                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                            }else{
                                showToast("无效二维码" )
                            }
                        }catch (e:Exception){
                            LogUtil.show("无效或链接地址错误","zxing")
                            showToast("无效二维码" )
                        }

                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        } else {
            // Every other request code goes to the base class first. Only an OK result for 10012
            // re-runs the upgrade check.
            super.onActivityResult(requestCode, resultCode, data)
            if(resultCode==Activity.RESULT_OK&&requestCode==10012){//更新
                requestUpgrade()
            }
        }
    }


    /**
     * 构造viewpager
     */
    private fun initViewpager() {
        //构造适配器
        mList.clear()
        // Built fresh each time, with the CHUXING_DAN entry type.
        mTabFragment1 = MainFragment.newInstance(MainFragment.ENTRY_TYPE_CHUXING_DAN)
        mList.add(mTabFragment1!!)
        // Keeps every page alive. With a single page, the limit is 1.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size

        // The same list instance is passed to the adapter, so changing mList later changes the
        // adapter's data.
        mAdapter =
            FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter



    }

    /**
     * 请求消息列表
     */
    private fun requestSimpleNotify() {
        // Logged out means the dot is hidden and no request is made.
        if(!mContext.isLoginOnly()){
            findViewById<ImageView>(R.id.notify_tip_num_img).visibility = View.INVISIBLE
            return
        }
        BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.simpleNotifyList(),mContext,this,object : HttpObserver<List<SimpleNotifyInfoBean>>(mContext){
            override fun next(t: BaseResponse<List<SimpleNotifyInfoBean>>) {
                val result = t.data
                // Adds up notReadNum over all entries. For example, counts 2, 0 and 3 give 5 and
                // show the dot. An empty list or all zeros hides it. Null data leaves the dot
                // unchanged.
                if(result!=null){
                    var badgeNum = 0
                    result.forEach {
                        badgeNum +=it.notReadNum
                    }
                    if(badgeNum>0){
                        findViewById<ImageView>(R.id.notify_tip_num_img).visibility = View.VISIBLE
                    }else{
                        findViewById<ImageView>(R.id.notify_tip_num_img).visibility = View.INVISIBLE
                    }
                }
            }

            override fun error(errorInfo: String) {
                // A failed request hides the dot, rather than keeping a count that may be out of
                // date.
                findViewById<ImageView>(R.id.notify_tip_num_img).visibility = View.INVISIBLE
            }

        })

    }


    /**
     * 设置别名，要登录
     */
    private fun setJpushAlias() {


    }


}
