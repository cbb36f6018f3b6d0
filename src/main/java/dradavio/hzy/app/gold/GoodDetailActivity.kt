/*
 * Shows one goods item: a photo banner, its price or points cost, its name and description, and a
 * button that opens order confirmation for that single item. newInstance can hand over an already
 * loaded bean as a sticky GoodActDataEvent, and eventInfo stores it in info. If info is set when
 * initView runs, the bean is rendered at once. Otherwise the screen shows the loading state and
 * fetches the item by objectId, and pull-to-refresh and retry repeat that fetch. Banner auto-play
 * is cancelled in onPause and restarted on every resume after the first.
 */
package dradavio.hzy.app.gold

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CarInfoBean
import hzy.app.networklibrary.bean.GoodInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.imagepick.ImageInfo

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodDetailActivity : AppBaseActivity() {
    /**
     * Read from the intent and passed unchanged to OrderSureActivity.newInstance; it stays 0 when
     * the extra is missing.
     */
    private var entryType = 0
    /**
     * Set in initView to two thirds of widthBanner, which gives the banner a 3:2 shape.
     */
    private var heightBanner = 0
    /**
     * Non-null when initView runs only if the sticky event was delivered first, and then no
     * request is made; it is overwritten on every successful load.
     */
    private var info: GoodInfoBean? = null
    /**
     * Item id sent to jifenGoodInfo; it stays 0 when the extra is missing.
     */
    private var objectId = 0
    private var widthBanner = 0
    private var title = ""
    /**
     * Lets onResume skip restarting the banner on the first resume, right after setup.
     */
    private var isFirstResume = true
    /**
     * Rebuilt by initViewData on each load, and read again by the banner click handler to map
     * positions.
     */
    private val mListBanner = ArrayList<KindInfoBean>()

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    class GoodActDataEvent {
        var info: GoodInfoBean? = null
    }

    /**
     * Being sticky, an event posted before this screen subscribes is still delivered once it
     * subscribes, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: GoodActDataEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Clears sticky events once the screen has started, so a later launch without a bean does
        // not pick up this one.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the values are already set for any setup
        // the base class runs from there.
        title = intent.getStringExtra("title")
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        //轮播自动播放的
        if (!isFirstResume) {
            // Restarts the auto-play that onPause cancelled.
            findViewById<LayoutBanner>(R.id.layout_banner).postRunnable()
        }
        this.isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun getLayoutId(): Int {
        return R.layout.gold_activity_good_detail
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)

        ViewUtil.initSrlNestScroll(findViewById(R.id.srl), findViewById(R.id.nest_scroll_view), false, false)
        // Pull-to-refresh requests again without the full-screen loading state, and the result
        // replaces what is shown.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })

        this.widthBanner = AppUtil.getDisplayW()
        // For example, a display width of 1080 gives a banner height of 720.
        this.heightBanner = (this.widthBanner / 1.5f).toInt()
        viewSetLayoutParamsWh(findViewById(R.id.layout_banner), this.widthBanner, this.heightBanner)

        findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.getRMBTip()
        // A bean delivered by the sticky event is shown directly, with no network call.
        if (info != null) {
            initViewData(info!!)
        } else {
            initData()
        }
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Ignores its argument and always returns TYPE_GOOD_NORMAL, so initViewData takes the points
     * branch.
     */
    private fun getGoodType(good: GoodInfoBean?): Int {
        return GoodDetailActivity.TYPE_GOOD_NORMAL
    }

    private fun initViewData(good: GoodInfoBean) {
        this.info = good
        this.mListBanner.clear()
        // Each photo URL from the item becomes one banner entry, in order.
        val listUrl = AppUtil.getPhotoRealList(good.photo)
        for (i in listUrl.indices) {
            val bean = KindInfoBean()
            bean.url = listUrl[i]
            mListBanner.add(bean)
        }

        findViewById<LayoutBanner>(R.id.layout_banner).initViewTop(mContext,
                mListBanner, this.widthBanner, this.heightBanner,
                object : LayoutBanner.BannerClickListener {
                    override fun bannerClick(banner: KindInfoBean, position: Int, clickView: View) {
                        LogUtil.show("===position:$position====", "viewpager")
                        val images = ArrayList<ImageInfo>()
                        // With more than one entry, the first and last entries of mListBanner are
                        // left out. With five entries, indices 1 to 3 give three preview images.
                        for ((i, item) in mListBanner.withIndex()) {
                            // 多张图时跳过轮播首尾的循环图
                            if (mListBanner.size <= 1 || (i != 0 && i != mListBanner.size - 1)) {
                                // An entry without a URL falls back to its image resource, turned
                                // into a string.
                                val imgUrl = if (item.url.isNullOrEmpty())
                                    item.imgResources.toString() else item.url
                                images.add(getImageInfo(mContext, imgUrl, clickView))
                            }
                        }
                        // Maps the banner position to a preview index. With five entries, position
                        // 0 opens image 2, position 4 opens image 0, and position 2 opens image 1.
                        startPreviewImageActivity(mContext, images, when (position) {
                            0 -> images.size - 1
                            mListBanner.size - 1 -> 0
                            else -> position - 1
                        })
                    }
                },
                false, true, 0)

        when (getGoodType(good)) {
            // Gold-coin goods show the RMB price, hide the points labels and label the button as
            // an order.
            GoodDetailActivity.TYPE_GOOD_JINBI -> {
                findViewById<TextViewApp>(R.id.money_tip_text).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.price_text_shop_peijian).text =
                        AppUtil.formatPrice(good.price)

                findViewById<TextViewApp>(R.id.jifen_tip_text).visibility = View.INVISIBLE
                findViewById<TextViewApp>(R.id.jifen_money_tip_text).visibility = View.GONE
                findViewById<TextViewApp>(R.id.duihuantip_text).text = "购买需"
                findViewById<TextViewApp>(R.id.jinbi_num_text_bot).text =
                        AppUtil.formatPriceWithRmb(good.price)
                findViewById<TextViewApp>(R.id.xiadanduihuan_text).text = "立即下单"
            }
            GoodDetailActivity.TYPE_GOOD_NORMAL // 积分商品
            -> {
                // Points goods show good.integral as the cost, with the points label, and label
                // the button as an exchange.
                findViewById<TextViewApp>(R.id.money_tip_text).visibility = View.GONE
                findViewById<TextViewApp>(R.id.price_text_shop_peijian).text =
                        AppUtil.formatPrice(good.integral)

                findViewById<TextViewApp>(R.id.jifen_tip_text).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.jifen_tip_text).text = "积分"
                findViewById<TextViewApp>(R.id.jifen_money_tip_text).visibility = View.GONE
                findViewById<TextViewApp>(R.id.duihuantip_text).text = "兑换需"
                findViewById<TextViewApp>(R.id.jinbi_num_text_bot).text =
                        AppUtil.formatPrice(good.integral) + "积分"
                findViewById<TextViewApp>(R.id.xiadanduihuan_text).text = "立即兑换"
            }
            else -> {
                // Any other type shows the RMB price together with a line giving the points that
                // must also be used.
                findViewById<TextViewApp>(R.id.money_tip_text).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.price_text_shop_peijian).text =
                        AppUtil.formatPrice(good.price)

                findViewById<TextViewApp>(R.id.jifen_tip_text).visibility = View.INVISIBLE
                findViewById<TextViewApp>(R.id.jifen_money_tip_text).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.jifen_money_tip_text).text =
                        "须使用${AppUtil.formatPrice(good.integral)}积分"
                findViewById<TextViewApp>(R.id.duihuantip_text).text = "购买需"
                findViewById<TextViewApp>(R.id.jinbi_num_text_bot).text =
                        AppUtil.formatPriceWithRmb(good.price)
                findViewById<TextViewApp>(R.id.xiadanduihuan_text).text = "立即下单"
            }
        }

        findViewById<TextViewApp>(R.id.name_text).text = good.name
        // An empty or null description shows a placeholder instead.
        findViewById<TextViewApp>(R.id.xiangqingjieshao_text).text = if (good.description.isNullOrEmpty())
            "无" else good.description

        // The handler captures this load's good, so every load that passes through here attaches a
        // new listener bound to the latest bean.
        findViewById<TextViewApp>(R.id.xiadanduihuan_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Returns at once when AppUtil.isFastClick reports a fast click, so one tap opens
                // order confirmation at most once.
                if (AppUtil.isFastClick()) {
                    return
                }
                // Wraps the single item in one CarInfoBean inside a one-element list, the shape
                // OrderSureActivity.newInstance takes.
                val carInfoBeans = ArrayList<CarInfoBean>()
                val carInfoBean = CarInfoBean()
                carInfoBean.goodsList.add(good)
                carInfoBeans.add(carInfoBean)

                OrderSureActivity.newInstance(mContext, entryType,
                        carInfoBeans)
            }
        })
    }

    private fun requestData() {
        // Fetches the item by objectId. next and error both hand the refresh layout to the shared
        // handlers before doing anything else.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.jifenGoodInfo(objectId),
                mContext, this, object : HttpObserver<GoodInfoBean>(mContext) {
            override fun next(t: BaseResponse<GoodInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@GoodDetailActivity,
                        findViewById(R.id.srl))
                val data = t.data
                // A response without data leaves the current view as it is.
                if (data != null) {
                    initViewData(data)
                }
            }

            override fun error(errorInfo: String) {
                // On failure, display of the error text is left to the shared handler together
                // with the refresh layout.
                BaseRequestUtil.errorInfoCommon(mContext, this@GoodDetailActivity, errorInfo,
                        findViewById(R.id.srl))
            }
        })
    }

    companion object {
        /**
         * The values returned by getGoodType and switched on in initViewData.
         */
        const val TYPE_GOOD_NORMAL = 0 // 普通商品
        const val TYPE_GOOD_JINBI = 1 // 金币商品

        /**
         * Posting the bean as a sticky event before starting the activity lets the new screen show
         * it without a request. With a null info, the screen loads it by objectId.
         */
        fun newInstance(mContext: BaseActivity, entryType: Int, objectId: Int,
                        title: String, info: GoodInfoBean?) {
            if (info != null) {
                val event = GoodDetailActivity.GoodActDataEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(
                    Intent(mContext, GoodDetailActivity::class.java)
                            .putExtra("objectId", objectId)
                            .putExtra("entryType", entryType)
                            .putExtra("title", title))
        }
    }
}
