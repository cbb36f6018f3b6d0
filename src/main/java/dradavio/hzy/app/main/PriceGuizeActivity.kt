/*
 * Shows fare rules in one of two layouts chosen by the "orderType" extra. newInstance puts the
 * type, title and order id into the Intent, and onCreate reads them back. initView shows either
 * the single daijia list or the fixed ride-fare layout, builds three adapters over the activity's
 * lists, and starts one request. A successful response goes to initViewData, which parses
 * JSON-array strings from the rule bean, refills the lists in place and notifies the adapters.
 * retry repeats the same loading-then-request path.
 */
package dradavio.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.PriceRuleInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

//计费规则
class PriceGuizeActivity : AppBaseActivity() {

    /**
     * Adapter for the daijia list. It is built in initView and notified only when isFromDaijia
     * holds.
     */
    private var mAdapterDaijia: BaseRecyclerAdapter<PriceRuleInfoBean>? = null
    private var orderType = 0 //订单类型
    private var title = ""
    private var orderId = ""
    /**
     * Each list is handed to an adapter once and captured by it, so later updates must clear and
     * refill this same instance rather than assign a new one.
     */
    private val mListLicheng = ArrayList<PriceRuleInfoBean>()
    private val mListQibuTime = ArrayList<PriceRuleInfoBean>()
    private val mListDaijia = ArrayList<PriceRuleInfoBean>()
    /**
     * Computed from orderType on every read, so the backing value is never used. For example,
     * orderType 0 or 4 gives false, and 1 gives true.
     */
    private var isFromDaijia = false
        get() = orderType != 0 && orderType != 4
    private var isFromPinche = false
        get() = orderType == 4

    companion object {
        /**
         * Callers supply only the context and order type. The empty order id and the default title
         * are used otherwise, and all three extras are always put.
         */
        fun newInstance(
            mContext: Context,
            orderType: Int,
            orderId: String = "",
            title: String = "计价规则"
        ) {
            mContext.startActivity(
                Intent(mContext, PriceGuizeActivity::class.java).putExtra("orderType", orderType)
                    .putExtra("title", title).putExtra("orderId", orderId)
            )
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The default is the field's current value, 0, so a missing extra selects the non-daijia
        // layout. All three extras are read before super.onCreate, so they are set before any
        // base-class code that runs during it.
        orderType = intent.getIntExtra("orderType", orderType)
        title = intent.getStringExtra("title")
        orderId = intent.getStringExtra("orderId")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int = R.layout.main_activity_price_guize

    override fun initView() {
        // The title comes from the Intent, so this depends on onCreate having read the extras
        // first.
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)

        // Only one pricing area is visible at a time. The hidden area's adapters are still created
        // below, so initViewData can notify them without null checks mattering.
        if (isFromDaijia) {
            //代驾订单
            findViewById<LinearLayout>(R.id.chuxing_price_layout).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_view_daijia_price).visibility = View.VISIBLE
        } else {
            //长预订单
            findViewById<LinearLayout>(R.id.chuxing_price_layout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_view_daijia_price).visibility = View.GONE

        }

        // The same item builder serves both ride lists. The boolean chooses whether a row shows
        // the start price or the per-km price.
        mAdapterQibuTime = initMainLichengRecyclerAdapter(
            findViewById(R.id.recycler_view_qibu_time), mListQibuTime, true
        )
        mAdapterLicheng = initMainLichengRecyclerAdapter(
            findViewById(R.id.recycler_view_lichengfei), mListLicheng, false
        )
        mAdapterDaijia =
            initMainDaijiaRecyclerAdapter(findViewById<RecyclerView>(R.id.recycler_view_daijia_price),mListDaijia)

        // Must run after the adapters exist, because a fast response reaches initViewData, which
        // notifies them.
        initData()
    }


    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Same sequence as initData: show the loading state on the empty layout, then request again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * The two branches differ only in the argument to jijiaguizeInfo: 2 for daijia orders and 0
     * for all others, including orderType 4. Both send a non-null data payload to initViewData,
     * and both pass errors to the shared error handler.
     */
    private fun requestData() {
        if (isFromDaijia) {
            //代驾订单计算接口
            BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.jijiaguizeInfo(2), mContext, this,
                object : HttpObserver<PriceRuleInfoBean>(mContext) {
                    override fun next(t: BaseResponse<PriceRuleInfoBean>) {
                        // The common success handling runs before data is checked. A response
                        // whose data is null leaves the lists and texts unchanged.
                        BaseRequestUtil.nextInfoCommon(mContext, this@PriceGuizeActivity, null)
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@PriceGuizeActivity, errorInfo, null)
                    }
                })
        } else {
            //接口计算
            BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.jijiaguizeInfo(0), mContext, this,
                object : HttpObserver<PriceRuleInfoBean>(mContext) {
                    override fun next(t: BaseResponse<PriceRuleInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@PriceGuizeActivity, null)
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@PriceGuizeActivity, errorInfo, null)
                    }
                })
        }
    }


    /**
     * Turns a JSON-array string from the rule bean into a list. Null, empty, or brace-less input
     * returns null without parsing, so "[]" gives null rather than an empty list. A parse
     * exception is printed and also gives null, so callers treat bad data as absent.
     */
    private fun getRuleInfoExt(json: String?): ArrayList<PriceRuleInfoBean>? {
        if (json.isNullOrEmpty() || !json!!.contains("{"))
            return null
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // PriceRuleInfoBean items rather than untyped maps.
            return Gson().fromJson(json, object : TypeToken<ArrayList<PriceRuleInfoBean>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 初始化视图数据，默认获取的是接口数据
     */
    private fun initViewData(info: PriceRuleInfoBean) {
        // In daijia mode, every row comes from the nightSurcharge array. The method returns before
        // touching the ride-fare views, which are hidden in this mode.
        if (isFromDaijia) {
            mListDaijia.clear()
            //夜间加收
            getRuleInfoExt(info.nightSurcharge)?.forEach {
                // Links each row to the parent rule. The adapter reads ruleInfo.serviceFee,
                // baseDistance and baseMoney from it for the service-fee and return-fee lines.
                it.setRuleInfo(info)
                mListDaijia.add(it)
            }
            mAdapterDaijia?.notifyDataSetChanged()
            return
        }
        // Uses the parent bean's baseDistance and baseDuration, not values from any parsed array.
        findViewById<TextViewApp>(R.id.qibu_distance_time_text).text = "包含${AppUtil.formatPrice(info.baseDistance)}km，时长${
            AppUtil.formatPrice(
                info.baseDuration
            )
        }分钟，超出部分按照计价规则收取"
        //时长费用
        getRuleInfoExt(info.durationSurcharge)?.let {
            // A parsed but empty array leaves the view's existing text in place, and only the
            // first element's money is shown.
            if (it.isNullOrEmpty())
                return@let
            findViewById<TextViewApp>(R.id.shichang_money_text).text =
                "每分钟加收${AppUtil.formatPrice(it[0].money)}元"
        }

        //远途费用
        getRuleInfoExt(info.distanceSurcharge)?.let {
            // Only the first element is used. Its distance is the threshold and its money is the
            // per-km surcharge.
            if (it.isNullOrEmpty())
                return@let
            findViewById<TextViewApp>(R.id.yuantufei_money_text).text =
                "超出${AppUtil.formatPrice(it[0].distance)}km，每公里加收${AppUtil.formatPrice(it[0].money)}元"
        }
        //服务费
        findViewById<LinearLayout>(R.id.fuwufei_layout).visibility = if (info.serviceFee > 0) View.VISIBLE else View.GONE
        findViewById<TextViewApp>(R.id.fuwufei_text).text = "平台服务费"
        findViewById<TextViewApp>(R.id.fuwufei_money_text).text = "${AppUtil.formatPrice(info.serviceFee)}元"

        // Both ride lists are filled from the same nightSurcharge array. They differ only in the
        // field each row shows: baseMoney for start prices and distanceMoney for per-km prices.
        mListQibuTime.clear()
        //起步价
        getRuleInfoExt(info.nightSurcharge)?.let { mListQibuTime.addAll(it) }
        mAdapterQibuTime?.notifyDataSetChanged()

        //里程费价格
        mListLicheng.clear()
        getRuleInfoExt(info.nightSurcharge)?.let { mListLicheng.addAll(it) }
        mAdapterLicheng?.notifyDataSetChanged()
    }

    /**
     * Declared down here but assigned in initView before any request starts, so notifications in
     * initViewData reach live adapters.
     */
    private var mAdapterQibuTime: BaseRecyclerAdapter<PriceRuleInfoBean>? = null
    private var mAdapterLicheng: BaseRecyclerAdapter<PriceRuleInfoBean>? = null

    /**
     * 时段计费item
     */
    private fun initMainLichengRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PriceRuleInfoBean>,
        isQibuTime: Boolean
    ): BaseRecyclerAdapter<PriceRuleInfoBean> {
        // With nested scrolling off, the list does not handle scrolling itself. Scrolling is left
        // to the surrounding view.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<PriceRuleInfoBean>(
            R.layout.main_item_price_guize_list,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(
                holder: RecyclerView.ViewHolder,
                position: Int
            ) {
                if (holder is MainViewHolder) {
                    val rootView = holder.itemView
                    // Reads from the captured list, the same instance the activity clears and
                    // refills, so row data matches the latest notify.
                    val bean = list[position]
                    if (isQibuTime) {
                        //起步计费
                        //设置计费名称    7：00-21：00
                        rootView.findViewById<TextViewApp>(R.id.shiduan_tip_text).text =
                            "${bean.startTime}-${bean.endTime}"

                        //设置每公里/起步价
                        rootView.findViewById<TextViewApp>(R.id.shiduan_price_tip_text).text =
                            "${AppUtil.formatPrice(bean.baseMoney, true)}元"
                    } else {
                        //里程费
                        //设置计费名称 7：00-21：00
                        rootView.findViewById<TextViewApp>(R.id.shiduan_tip_text).text =
                            "${bean.startTime}-${bean.endTime}"

                        //设置每公里/起步价
                        rootView.findViewById<TextViewApp>(R.id.shiduan_price_tip_text).text =
                            "${AppUtil.formatPrice(bean.distanceMoney, true)}元/km"
                    }
                }
            }
        }
        // The listener has an empty body, so tapping a row has no effect.
        mAdapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {

            }
        })
        val lm = LinearLayoutManager(mContext)
        lm.orientation = RecyclerView.VERTICAL
        // A zero change duration makes rows redraw without a change animation after
        // notifyDataSetChanged.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = lm
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * 代驾计费item
     */
    private fun initMainDaijiaRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PriceRuleInfoBean>
    ): BaseRecyclerAdapter<PriceRuleInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<PriceRuleInfoBean>(
            R.layout.main_item_price_guize_list_daijia,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(
                holder: RecyclerView.ViewHolder,
                position: Int
            ) {
                if (holder is MainViewHolder) {
                    val rootView = holder.itemView
                    // All per-row values come from the parsed array item, except the service fee
                    // and return-fee lines, which use bean.ruleInfo set in initViewData.
                    val bean = list[position]
                    //含4km（20:00~06:00）
                    val lichengText = "${AppUtil.formatPrice(bean.baseDistance)}km"
                    val shijianText = "${bean.startTime}-${bean.endTime}"
                    rootView.findViewById<TextViewApp>(R.id.title_tip_text_daijia).text =
                        "含$lichengText（$shijianText）"
                    //59元
                    val moneyText = AppUtil.formatPrice(bean.baseMoney)
                    val showText = "微信小程序/APP叫代驾只需${moneyText}元"
                    // Passes the formatted price, the full sentence containing it, a red colour
                    // resource and a 28dp size converted to pixels, so the price can be styled
                    // within the sentence.
                    val spannable =
                        AppUtil.putStrSearch(
                            this@PriceGuizeActivity.mContext,
                            moneyText,
                            showText,
                            R.color.red_f0,
                            AppUtil.dp2px(28f)
                        )
                    //设置起步价
                    rootView.findViewById<TextViewApp>(R.id.qibu_price_text_daijia).text =
                        spannable
                    //4km
                    val qibuliText = AppUtil.formatPrice(bean.outDistance)
                    //超出4km加收3元，不足4km按照4km计算
                    val qibuliMoneyText = "\n超出${qibuliText}km加收${AppUtil.formatPrice(bean.outDistanceMoney)}元，不足${qibuliText}km按照${qibuliText}km计算"
                    // Appended after the spannable is assigned, so the outDistance rule follows
                    // the styled price on a new line. Setting text again afterwards would drop it.
                    rootView.findViewById<TextViewApp>(R.id.qibu_price_text_daijia).append(qibuliMoneyText)
                    //前10分钟为免费时间
                    rootView.findViewById<TextViewApp>(R.id.dengdai_shijian_tip_text_daijia).text = "等待时间"
                    // waitTime is the free waiting period. outWaitTimeMoney is charged for each
                    // started minute beyond it.
                    val dengdaiMinu = AppUtil.formatPrice(bean.waitTime)//前10分钟为免费时间
                    val dengdaiMoneyText = AppUtil.formatPrice(bean.outWaitTimeMoney)//0.5
                    rootView.findViewById<TextViewApp>(R.id.dengdai_shijian_price_text_daijia).text =
                        "${dengdaiMinu}分钟内免费，超出1分钟或不满1分钟加收${dengdaiMoneyText}元"
                    //行驶时间
                    rootView.findViewById<TextViewApp>(R.id.xingshi_shijian_tip_text_daijia).text = "行驶时间"

                    // Same pattern as waiting: baseDuration is the free driving time, and
                    // outDurationMoney is charged per started minute after it.
                    val xingshiText = AppUtil.formatPrice(bean.baseDuration)
                    val xingshiMoneyText = AppUtil.formatPrice(bean.outDurationMoney)
                    rootView.findViewById<TextViewApp>(R.id.xingshi_shijian_price_text_daijia).text =
                        "${xingshiText}分钟内免费，超出1分钟或不满1分钟加收${xingshiMoneyText}元"

                    //平台收取
                    rootView.findViewById<TextViewApp>(R.id.fuwufei_tip_text_daijia).text =
                        "平台收取${AppUtil.formatPrice(bean.ruleInfo.serviceFee)}元服务费"
                    rootView.findViewById<TextViewApp>(R.id.fuwufei_tip_text_daijia).visibility =
                        if (bean.ruleInfo.serviceFee > 0) View.VISIBLE else View.GONE
                    //超过30公里加收20%返程费
                    rootView.findViewById<TextViewApp>(R.id.beizhu_price_text_daijia).text =
                        "超过${AppUtil.formatPrice(bean.ruleInfo.baseDistance)}公里加收${AppUtil.formatPrice(bean.ruleInfo.baseMoney)}%返程费"
                    rootView.findViewById<TextViewApp>(R.id.beizhu_tip_text_daijia).text = "司机全程佩戴口罩"
                    // The return-fee block appears only on the final row. With a single row,
                    // position 0 shows it.
                    rootView.findViewById<LinearLayout>(R.id.fancheng_xinxi_layout).visibility =
                        if (position == list.size - 1) View.VISIBLE else View.GONE
                }
            }
        }
        mAdapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {

            }
        })
        val lm = LinearLayoutManager(mContext)
        lm.orientation = RecyclerView.VERTICAL

        // Adds divider lines between daijia rows, inset on both sides and omitted after the last
        // row. The ride lists get no divider.
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )

        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = lm
        recyclerView.adapter = mAdapter
        return mAdapter
    }

}
