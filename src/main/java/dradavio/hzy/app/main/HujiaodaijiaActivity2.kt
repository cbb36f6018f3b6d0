/*
 * Hosts one MainFragment page in a view pager for an order and manages an optional chosen driver
 * shown in a card under the header. The companion newInstance checks login, may post a sticky
 * start/end address event, and starts the activity with the order fields as extras. onCreate
 * copies those extras into fields before calling the base class, and initView then builds the page
 * from them. Setting a driver id posts a refresh event and, for a nonzero id, fetches the driver's
 * profile; the card becomes visible only if the fetched driver takes driving orders. A
 * payment-success event closes the activity.
 */
package dradavio.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.view.View

import dradavio.hzy.app.MainActivity
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.main_activity_hujiaodaijia.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HujiaodaijiaActivity2 : AppBaseActivity() {

    private var title = ""
    private var orderId = ""//订单ID
    private var yuyueTimeStr = ""//预约时间
    private var daijiaoName = ""//代叫人姓名
    private var daijiaoPhone = ""//代叫人手机号
    private var daijiaType = 0//代叫类型
    /**
     * Public as a JVM field so Java code can read it directly, but this raw value can stay nonzero
     * while the card is hidden; getZhidingDriverId returns the effective value.
     */
    @JvmField var zhidingDriverId = 0//指定司机ID
    /**是否从呼叫代驾*/
    private var isFromHujiaodj = false
    /**
     * Page list for the adapter; initViewpager clears it and adds exactly one fragment.
     */
    private val mList = ArrayList<MainFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: MainFragment

    companion object {
        /**
         * 跳转地址下单页面
         */
        fun newInstance(mContext: BaseActivity, startAddressEvent: SearchAddressEvent?, endAddressEvent: SearchAddressEvent?, orderId:String="", title:String="", isFromHujiaodj:Boolean = false,
                        yuyueTimeStr:String="", daijiaoPhone: String = "",daijiaoName: String = "",daijiaType: Int = 0, zhidingDriverId:Int=0) {
            // Returns early when isNoLoginToLogin() is false, so no event is posted and no
            // activity starts.
            if (!mContext.isNoLoginToLogin()) return
            // The address pair is posted as a sticky event only when both ends are given, so a
            // subscriber that registers after the activity opens still receives it.
            if (startAddressEvent != null && endAddressEvent != null) {
                val event = HujiaodjFragment2.HujiaoDaijiaEvent()
                event.startAddressEvent = startAddressEvent
                event.endAddressEvent = endAddressEvent
                EventBusUtil.postSticky(event)
            }


            // Every parameter after the addresses has a default of an empty string, 0 or false, so
            // callers can pass only the context and the addresses.
            mContext.startActivity(Intent(mContext, HujiaodaijiaActivity2::class.java)
                    .putExtra("title", title)
                    .putExtra("isFromHujiaodj", isFromHujiaodj)
                    .putExtra("orderId", orderId)
                    .putExtra("yuyueTimeStr", yuyueTimeStr)
                    .putExtra("zhidingDriverId", zhidingDriverId)
                    .putExtra("daijiaoPhone", daijiaoPhone)
                    .putExtra("daijiaoName", daijiaoName)
                    .putExtra("daijiaType", daijiaType))
        }


    }

    /**
     * Closes this screen on the main thread when payment succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ZhifuDaijiaActivity.PaySuccessDaijiaEvent) {
        finish()
    }


    override fun getEmptyLayout(): View {
        return root_layout
    }


    override fun getLayoutId(): Int {
        return R.layout.main_activity_hujiaodaijia
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The fallbacks are the current field values, so a missing extra leaves 0 or false.
        daijiaType = intent.getIntExtra("daijiaType", daijiaType)
        zhidingDriverId = intent.getIntExtra("zhidingDriverId", zhidingDriverId)
        isFromHujiaodj = intent.getBooleanExtra("isFromHujiaodj", isFromHujiaodj)
        // newInstance always puts all five string extras, so these reads find a value when the
        // activity is started through it.
        title = intent.getStringExtra("title")
        yuyueTimeStr = intent.getStringExtra("yuyueTimeStr")
        daijiaoPhone = intent.getStringExtra("daijiaoPhone")
        daijiaoName = intent.getStringExtra("daijiaoName")
        orderId = intent.getStringExtra("orderId")
        // The base class is called only after every field is filled from the intent.
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The title is also kept in the field, so it holds the last value shown.
     */
    fun setHeaderTitle(title:String){
        this.title = title
        layout_header.setTitle(title)
    }

    /**
     * Pass View.GONE as visibility to hide the second title line while still setting its text.
     */
    fun setHeaderBotTitle(title:String, visibility:Int = View.VISIBLE){
        layout_header.getTitleBot().visibility = visibility
        layout_header.getTitleBot().text = title
    }


    override fun initView() {
        layout_header.setTitle(title)
        initData()
        // The card starts hidden. With an id of 0 it stays hidden; otherwise only a successful
        // profile request shows it.
        user_info_layout_driver.visibility = View.GONE
        setZhidingDriverId(zhidingDriverId)
        initViewpager()
    }

    private fun initViewpager(){
        mList.clear()
        // This builds a single MainFragment page of the HUJIAOSIJI_DAIJIA entry type. The order fields
        // come from the intent extras.
        mFragment = MainFragment.newInstance(MainFragment.ENTRY_TYPE_HUJIAOSIJI_DAIJIA,orderId,isFromHujiaodj,yuyueTimeStr,daijiaoPhone,daijiaoName,daijiaType)

        mList.add(mFragment)

        // The limit equals the page count, which is 1 here.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter


    }

    /**
     * 获取指定司机
     */
    fun getZhidingDriverId(): Int {
        // Example: id 12 was set but the request failed, so the card is GONE and 0 is returned.
        return if (user_info_layout_driver.visibility == View.VISIBLE) {
            zhidingDriverId
        } else {
            0
        }
    }

    /**
     * 设置指定司机
     */
    fun setZhidingDriverId(driverUserId: Int){
        // Every call posts a REFRESH_TYPE_BOTH event, including a call with 0 that clears the
        // driver.
        zhidingDriverId = driverUserId
        val event = MainActivity.RefreshZhidingDriverEvent()
        event.refreshType = MainActivity.RefreshZhidingDriverEvent.REFRESH_TYPE_BOTH
        event.zhidingDriverId = zhidingDriverId
        EventBusUtil.post(event)
        if (zhidingDriverId==0) {
            user_info_layout_driver.visibility = View.GONE
        } else {
            requestUserInfoByDriver(zhidingDriverId)
        }
    }

    /**
     * 请求指定司机
     */
    private fun requestUserInfoByDriver(driverUserId: Int){
        // The callbacks check the current zhidingDriverId, not driverUserId, so if the id was
        // cleared to 0 before the response came back, the card stays hidden.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfoByDriver(driverUserId),mContext,this,object : HttpObserver<PersonInfoBean>(mContext){
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@HujiaodaijiaActivity2, null, 1)
                val item: PersonInfoBean? = t.data
                if (item == null) {
                    zhidingDriverId = 0
                    user_info_layout_driver.visibility = View.GONE
                } else {
                    if (zhidingDriverId==0) {
                        user_info_layout_driver.visibility = View.GONE
                    } else {
                        user_info_layout_driver.visibility = View.VISIBLE
                        // Tapping cancel goes through setZhidingDriverId(0), so the refresh event
                        // is sent with 0 and the card is hidden; isFastClick drops repeated taps.
                        cancel_driver_text.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(view: View) {
                                if (AppUtil.isFastClick()) {
                                    return
                                }

                                setZhidingDriverId(0)

                            }
                        })
                        header_icon_driver.setImageURLRound(item.headIcon,AppUtil.dp2px(8f))
                        name_text_dirver.text = item.name
                        gonghao_text_driver.text = "工号:" + item.username
                        score_text_driver.text = AppUtil.formatPrice(item.score)
                        // 司机不接代驾单时取消指定
                        if (item.receivingType != Constant.DRIVER_RECEIVING_TYPE_BUXIANZHI && item.receivingType != Constant.DRIVER_RECEIVING_TYPE_ZHIJIEDAIJIA) {
                            // In the foreground the id is cleared through setZhidingDriverId,
                            // which posts the refresh event, and a toast is shown. Otherwise only
                            // the field and the card are reset and no event is posted.
                            if (AppManager.isForeground(mContext, HujiaodaijiaActivity2::class.java.name)) {
                                setZhidingDriverId(0)
                                mContext.showToast("司机不接代驾单")
                            } else {
                                zhidingDriverId = 0
                                user_info_layout_driver.visibility = View.GONE
                            }
                        }
                    }

                }

            }

            // A failed request clears the id and hides the card without posting a refresh event.
            override fun error(errorInfo: String) {
                zhidingDriverId = 0
                user_info_layout_driver.visibility = View.GONE
                BaseRequestUtil.errorInfoCommon(mContext,this@HujiaodaijiaActivity2,errorInfo, null, 1)
            }
        })
    }

    /**
     * Called from initView before the driver card and the pager are set up; it has no body.
     */
    private fun initData(){

    }

}
