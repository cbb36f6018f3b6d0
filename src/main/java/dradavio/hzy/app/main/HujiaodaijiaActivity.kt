/*
 * Hosts a single MainFragment in a view pager for a trip request and shows a card for an
 * optionally designated driver. newInstance first requires login, then posts the start and end
 * addresses as a sticky event when both are given. It passes the title, driver id, flag and order
 * id as extras, which onCreate reads before super.onCreate. initView hides the driver card and
 * applies the id through setZhidingDriverId, which broadcasts a RefreshZhidingDriverEvent and
 * fetches the driver's profile. The response then either shows the card or resets the id to 0. A
 * delivered PaySuccessDaijiaEvent closes the screen.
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

class HujiaodaijiaActivity : AppBaseActivity() {

    /**
     * Holds only the fragment built in initViewpager; it is cleared first so repeated calls do not
     * add a duplicate.
     */
    private val mList = ArrayList<MainFragment>()
    private var orderId: String = ""
    private var title: String = ""
    /**
     * Raw id, with 0 meaning no driver. Kotlin code reads this field directly, while
     * getZhidingDriverId() reports 0 unless the card is visible.
     */
    @JvmField var zhidingDriverId: Int = 0
    private var isFromHujiaodj: Boolean = false
    private lateinit var mFragment: MainFragment
    private lateinit var mAdapter: FragmentAdapter
    /**
     * For example, id 42 with the card still GONE (lookup pending, failed or rejected) returns 0.
     */
    fun getZhidingDriverId(): Int {
        if (user_info_layout_driver.visibility == View.VISIBLE) {
            return zhidingDriverId
        }
        return 0
    }

    /**
     * The refresh event carries the new id at once. The later resets for no data, errors and
     * background rejection assign the field directly and post no event.
     */
    fun setZhidingDriverId(zhidingDriverId: Int) {
        this.zhidingDriverId = zhidingDriverId
        EventBusUtil.post(MainActivity.RefreshZhidingDriverEvent().apply {
            refreshType = MainActivity.RefreshZhidingDriverEvent.REFRESH_TYPE_BOTH
            this.zhidingDriverId = this@HujiaodaijiaActivity.zhidingDriverId
        })
        // A nonzero id leaves the card hidden until the lookup response makes it visible.
        if (this.zhidingDriverId == 0) {
            user_info_layout_driver.visibility = View.GONE
        } else {
            requestUserInfoByDriver(this.zhidingDriverId)
        }

    }

    /**
     * Runs on the main thread, so the screen finishes as soon as the payment event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ZhifuDaijiaActivity.PaySuccessDaijiaEvent) {
        finish()
    }


    companion object {
        fun newInstance(
            mContext: BaseActivity,
            startAddressEvent: SearchAddressEvent?,
            endAddressEvent: SearchAddressEvent?,
            orderId: String = "",
            title: String = "",
            isFromHujiaodj: Boolean = false,
            zhidingDriverId: Int = 0
        ) {
            // When isNoLoginToLogin returns false, nothing is posted and no screen is started.
            if (!(mContext.isNoLoginToLogin()))
                return
            // Posting the event as sticky keeps it on the bus for subscribers registered later. If
            // either address is null, any earlier sticky event of that type is left unchanged.
            if (startAddressEvent != null && endAddressEvent != null) {
                EventBusUtil.postSticky(HujiaodjFragment.HujiaoDaijiaEvent().apply {
                    this.startAddressEvent = startAddressEvent
                    this.endAddressEvent = endAddressEvent
                })
            }
            mContext.startActivity(
                Intent(mContext, HujiaodaijiaActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("zhidingDriverId", zhidingDriverId)
                    .putExtra("isFromHujiaodj", isFromHujiaodj)
                    .putExtra("orderId", orderId)
            )
        }
    }

    public override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra keeps the current default, 0 or false.
        zhidingDriverId = intent.getIntExtra("zhidingDriverId", zhidingDriverId)
        isFromHujiaodj = intent.getBooleanExtra("isFromHujiaodj", isFromHujiaodj)
        title = intent.getStringExtra("title")
        orderId = intent.getStringExtra("orderId")
        // The fields are set before any setup the base onCreate runs.
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    fun setHeaderTitle(title: String) {
        this.title = title
        layout_header.setTitle(title)
    }

    /**
     * Sets the header's secondary title line; pass View.GONE to hide it.
     */
    fun setHeaderBotTitle(title: String, visibility: Int = View.VISIBLE) {
        layout_header.getTitleBot().visibility = visibility
        layout_header.getTitleBot().text = title
    }

    override fun initView() {
        layout_header.setTitle(title)
        initData()
        // The card is hidden before the id is applied, so getZhidingDriverId() returns 0 until the
        // lookup confirms the driver.
        user_info_layout_driver.visibility = View.GONE
        setZhidingDriverId(zhidingDriverId)
        initViewpager()
    }

    private fun initViewpager() {
        mList.clear()
        mFragment = MainFragment.newInstance(
            MainFragment.ENTRY_TYPE_HUJIAOSIJI_CHUXING,
            orderId,
            isFromHujiaodj
        )
        mList.add(mFragment)
        // The limit equals the list size, here 1, so the single page is kept loaded.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(
            supportFragmentManager,
            mList
        )
        viewpager.adapter = mAdapter
    }

    private fun requestUserInfoByDriver(driverId: Int) {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfoByDriver(driverId),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@HujiaodaijiaActivity,
                        null,
                        1
                    )
                    t.data?.run {
                        // The id is re-checked because the user may have cleared it while the
                        // request was in flight; in that case the response is ignored.
                        if (this@HujiaodaijiaActivity.zhidingDriverId == 0) {
                            user_info_layout_driver.visibility = View.GONE
                            return
                        }

                        user_info_layout_driver.visibility = View.VISIBLE
                        // Cancelling goes through setZhidingDriverId(0), which posts the refresh
                        // event and hides the card.
                        cancel_driver_text.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) return
                                setZhidingDriverId(0)
                            }
                        })
                        header_icon_driver.setImageURLRound(
                            headIcon,
                            AppUtil.dp2px(8f)
                        )
                        name_text_dirver.text = name
                        gonghao_text_driver.text = "工号:${username}"
                        score_text_driver.text =
                            AppUtil.formatPrice(this.score)
                        // Driver does not accept this order type: drop the chosen driver
                        if (this.receivingType != Constant.DRIVER_RECEIVING_TYPE_BUXIANZHI && this.receivingType != Constant.DRIVER_RECEIVING_TYPE_DACHE_PINCHE && receivingType != Constant.DRIVER_RECEIVING_TYPE_ZHIJIEDACHE && receivingType != Constant.DRIVER_RECEIVING_TYPE_ZHIJIEPINCHE) {
                            // A driver outside the four accepted receiving types is dropped. In
                            // the foreground this posts the refresh event and shows a toast;
                            // otherwise the field and card are reset silently.
                            if (AppManager.isForeground(mContext, this@HujiaodaijiaActivity::class.java.name)) {
                                setZhidingDriverId(0)
                                mContext.showToast("司机不接出行单")
                            } else {
                                zhidingDriverId = 0
                                user_info_layout_driver.visibility = View.GONE
                            }
                        }
                    } ?: kotlin.run {
                        // A response with null data is treated as no driver.
                        zhidingDriverId = 0
                        user_info_layout_driver.visibility = View.GONE
                    }
                }

                override fun error(errorInfo: String) {
                    // On failure the driver is dropped before the shared error handling runs.
                    zhidingDriverId = 0
                    user_info_layout_driver.visibility = View.GONE
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@HujiaodaijiaActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    private fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_hujiaodaijia
    }
}
