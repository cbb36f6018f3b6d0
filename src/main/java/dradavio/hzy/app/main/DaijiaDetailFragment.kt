/*
 * Shows one order's details and, when the order is complete, lets the user post or view a star
 * rating with text and photos. The fragment loads lazily: the root layout is built only once the
 * page is visible. Then initData or retry calls requestData, which fetches the order. An order
 * still in progress is redirected to a call activity, and the host activity is finished. Other
 * orders are passed to initViewData, which fills every section and stores the order in info. A
 * comment is posted through requestAddPinglun, either directly or after a photo upload reports
 * back through a PhotoSelectEvent.
 */
package dradavio.hzy.app.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.main.view.PingjiaTipLayout
import dradavio.hzy.app.star.Star

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DaijiaDetailFragment : BaseFragment() {
    /**
     * Gives the base class root_layout as the view to use for its empty layout, so loading and
     * error states cover the whole page.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    companion object {
        /**
         * entryType defaults to 0, and both values travel in the arguments Bundle so they are
         * restored by onCreate when the system recreates the fragment.
         */
        fun newInstance(orderId: String, entryType: Int = 0): DaijiaDetailFragment {
            val fragment = DaijiaDetailFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putString("orderId", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays an empty string until onCreate reads the arguments; requestData and the price screen
     * both send this id, so a fragment built without newInstance queries with an empty id.
     */
    private var orderId: String = ""
    private var entryType: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read here rather than in onCreateView so orderId is set before any request
        // can run.
        arguments?.let {
            entryType = it.getInt("entryType")
            orderId = it.getString("orderId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Lazy loading: the root layout is built now only if the page is already visible;
        // otherwise setUserVisibleHint does it later.
        if (isUserVisible())
            initRootLayout()
        return mView!!
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A visibility change can arrive before the view exists; returning here avoids building
        // the root layout without mView.
        if (!isInitView)
            return
        // The isInitRoot check means the root layout is built only while it has not been built
        // yet, so swiping back to this page does not rebuild it.
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        val pingjiaBotRootLayout = mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
        val layoutPhotoSelect = pingjiaBotRootLayout.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
        // Sets up the photo picker with the values shown, including request code 188, which
        // onActivityResult checks. The width is the screen width minus 20dp on each side: on a
        // 1080px screen at density 3, that is 1080 - 60 * 2 = 960px.
        layoutPhotoSelect.initData(mContext, 4, 188, null, AppUtil.getDisplayW() - StringUtil.dp2px(20f) * 2, 4,
                R.drawable.default_add_img, this)
        val contentLayout = pingjiaBotRootLayout.findViewById<FrameLayout>(R.id.content_layout)
        // Tapping anywhere in the content frame clears the current focus and opens the keyboard on
        // the comment field, so the whole frame acts as the text box.
        contentLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())
                    return
                mContext.window.decorView.clearFocus()
                val contentEdit = mView.findViewById<EditTextApp>(R.id.content_edit)
                EditTextUtil.showSoft(mContext, contentEdit)
            }

        })
        val numTipText = pingjiaBotRootLayout.findViewById<TextViewApp>(R.id.num_tip_text)
        // The counter starts at zero because the field is empty when the view is created;
        // afterTextChanged keeps it current.
        numTipText.text = "0/240"
        val contentEdit = pingjiaBotRootLayout.findViewById<EditTextApp>(R.id.content_edit)
        contentEdit.addTextChangedListener(object : TextWatcher {
            // Recomputes the counter from the full text after each edit. For example, typing "abc"
            // shows "3/240". The 240 is only displayed here; this listener does not enforce it.
            override fun afterTextChanged(s: Editable?) {
                val numTipText = mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
                        .findViewById<TextViewApp>(R.id.num_tip_text)
                val contentEdit = mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<EditTextApp>(R.id.content_edit)
                numTipText.text = "${contentEdit.text.toString().length}/240"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Must run after mView is available, because initPingjiaTipData looks up the tip container
        // inside it.
        initPingjiaTipData()
        val confirmText = pingjiaBotRootLayout.findViewById<TextViewApp>(R.id.confirm_text)
        confirmText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // AppUtil.isFastClick guards the submit button so a double tap does not send two
                // comments.
                if (AppUtil.isFastClick())
                    return
                val contentEdit = mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<EditTextApp>(R.id.content_edit)
                val contentStr = contentEdit.text.toString()
                // Empty text is rejected with a toast, and nothing is sent.
                if (contentStr.isEmpty()) {
                    mContext.showToast("请输入评价内容")
                    return
                }
                // Text that MinganciUtil flags is rejected with a toast before any upload starts,
                // so no photos are uploaded for a comment that will not be posted.
                if (MinganciUtil.isContainMinganci(mContext, contentStr)) {
                    mContext.showToast("含有违禁词，请重新输入")
                    return
                }
                val star = mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).findViewById<Star>(R.id.star)
                LogUtil.show("==star.mark:" + star.mark, "Star")
                // Upload the selected photos first; the comment is posted once the upload event arrives
                val photoSelect = mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
                        .findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                // When the photo picker is visible, the comment is not posted here. The upload
                // runs first, and eventInfo posts the comment once the matching event arrives.
                // When the picker is hidden, the comment is sent at once without photos.
                if (photoSelect.visibility == View.VISIBLE) {
                    mView.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
                            .findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                            .requestUploadPhoto(mContext, this@DaijiaDetailFragment)
                } else {
                    requestAddPinglun()
                }
            }

        })
        val star = pingjiaBotRootLayout.findViewById<Star>(R.id.star)
        // The listener only logs the new mark; requestAddPinglun reads star.mark directly at send
        // time.
        star.setStarChangeLister {
            LogUtil.show("==mark:" + it, "Star")
        }
        val pingjiaContentRootLayout = mView.findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
        val starContent = pingjiaContentRootLayout.findViewById<Star>(R.id.star_content)
        // The star bar in the read-only panel shows a saved score, so touch input is turned off.
        starContent.setAllowTouch(false)
    }

    /**
     * Holds the quick-tip texts; initPingjiaTipData clears and refills it, so calling that method
     * again does not duplicate tips.
     */
    private var mListTip = ArrayList<String>()

    /**
     * Builds one tappable tip view for each of the three fixed texts in list. removeAllViews runs
     * first, so repeated calls replace the old views instead of adding more.
     */
    private fun initPingjiaTipData() {
        mListTip.clear()
        val list = arrayOf("司机技术好", "服务好", "聊天很幽默搞笑")
        for (index in 0..2) {
            mListTip.add(list[index])
        }
        val pingjiaBotRootLayout = mView?.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
        val autoLayout = pingjiaBotRootLayout!!.findViewById<AutoLineLayout>(R.id.auto_layout)
        autoLayout.removeAllViews()
        mListTip.forEachIndexed { index, keyword ->
            val layoutItem = PingjiaTipLayout(mContext)
            layoutItem.isClickable = true
            layoutItem.findViewById<TextViewApp>(R.id.text_item).text = keyword
            layoutItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (AppUtil.isFastClick())
                        return
                    // Insert the tip text at the cursor position
                    val contentEdit = mView?.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)?.findViewById<EditTextApp>(R.id.content_edit)
                    // Inserts the tip at the cursor instead of appending it, so the user can place
                    // it mid-sentence. With the text "ab" and the cursor after "a", the result is
                    // "a", then the tip, then "b".
                    contentEdit?.editableText?.insert(contentEdit.selectionStart, keyword)
                }

            })
            pingjiaBotRootLayout?.findViewById<AutoLineLayout>(R.id.auto_layout)?.addView(layoutItem)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker can return no Intent; with null data there is nothing to read, so the
        // method returns.
        if (data == null)
            return
        // Only results for request code 188, the value given to layoutPhotoSelect.initData in
        // initView, with RESULT_OK are handled.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            val list = PictureSelector.obtainMultipleResult(data)
            val listResult = ArrayList<PhotoListBean>()
            // Each picked item is wrapped in a PhotoListBean holding only its path, in the order
            // the picker returned them; setData then hands the whole list to the photo layout.
            list.forEach {
                val itemBean = PhotoListBean()
                itemBean.photoPath = it.path
                listResult.add(itemBean)
            }
            mView!!.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
                    .findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                    .setData(mContext, listResult, null)
        }
    }

    /**
     * Delivered on the main thread so the request and its loading dialog start from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Events that arrive before the root layout is built are ignored, because
        // requestAddPinglun reads views from mView.
        if (!isInitRoot)
            return
        // An event is handled only when its eventType equals this fragment's hashCode as a string.
        // The upload was started with this fragment as an argument, and this check lets other
        // instances ignore events that are not theirs.
        if (event.eventType == hashCode().toString()) {
            requestAddPinglun()
        }
    }

    /**
     * Shows a loading dialog, then sends the order id, the current comment text, the photo value
     * from the photo layout and the star mark. All are read from the views at call time, so they
     * reflect the state when the request starts.
     */
    private fun requestAddPinglun() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi
                .addOrderComment(orderId, mView!!.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
                        .findViewById<EditTextApp>(R.id.content_edit).text.toString(),
                        mView!!.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
                                .findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                                .photo,
                        AppUtil.formatPrice(mView!!.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
                                .findViewById<Star>(R.id.star).mark.toDouble()).toDouble()), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                // The extra argument 1 is passed to both nextInfoCommon and errorInfoCommon, the
                // same on success and failure.
                BaseRequestUtil.nextInfoCommon(mContext, this@DaijiaDetailFragment, null, 1)
                mContext.showToastCenterText(t.msg)
                // On success the input panel is hidden and the read-only panel is shown. The
                // read-only panel copies the submitted text and star mark from the input views, so
                // no new fetch of the order is needed.
                mView!!.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout).visibility = View.GONE
                mView!!.findViewById<LinearLayout>(R.id.pingjia_content_root_layout).visibility = View.VISIBLE
                mView!!.findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
                        .findViewById<TextViewApp>(R.id.pinglun_content_text).text = mView!!.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
                        .findViewById<EditTextApp>(R.id.content_edit).text.toString()
                mView!!.findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
                        .findViewById<Star>(R.id.star_content).mark = mView!!.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
                        .findViewById<Star>(R.id.star).mark
            }

            // On failure the input panel stays visible with its text and stars, so the user can
            // submit again.
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@DaijiaDetailFragment, errorInfo, null, 1)
            }

        })
    }

    /**
     * isFirst is not used; every call refreshes the order, but only once the root layout exists.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot)
            return
        requestData()
    }

    /**
     * initData and retry do the same thing: show the empty-layout loading state and fetch the
     * order again.
     */
    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Fetches the order. With non-null data, it either redirects an order still in progress or
     * fills the page through initViewData. With null data, neither nextInfoCommon nor initViewData
     * runs.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.orderInfo(orderId),
                mContext,
                this@DaijiaDetailFragment,
                object : HttpObserver<OrderInfoBean>(mContext) {
                    override fun next(t: BaseResponse<OrderInfoBean>) {
                        if (t.data != null) {
                            if (OrderUtil.isOrderJinxingz(t.data!!)) {
                                // An order still in progress is shown on the call screen instead
                                val addressBeanS = SearchAddressEvent()
                                // The start and end points are copied field by field into
                                // SearchAddressEvent objects, because the call activities take
                                // addresses in that form.
                                addressBeanS.addressCity = t.data!!.orderDetail.startLocationAddr
                                addressBeanS.addressName = t.data!!.orderDetail.startAddr
                                addressBeanS.latitude = t.data!!.orderDetail.startLat
                                addressBeanS.longitude = t.data!!.orderDetail.startLon
                                val addressBeanE = SearchAddressEvent()
                                addressBeanE.addressCity = t.data!!.orderDetail.endLocationAddr
                                addressBeanE.addressName = t.data!!.orderDetail.endAddr
                                addressBeanE.latitude = t.data!!.orderDetail.endLat
                                addressBeanE.longitude = t.data!!.orderDetail.endLon
                                // A type of 0 opens HujiaodaijiaActivity; any other type opens
                                // HujiaodaijiaActivity2. Both get the order id and an empty last
                                // argument.
                                if (t.data!!.type != 0) {
                                    HujiaodaijiaActivity2.newInstance(mContext,
                                            addressBeanS, addressBeanE, t.data!!.id, "")
                                } else {
                                    HujiaodaijiaActivity.newInstance(mContext,
                                            addressBeanS, addressBeanE, t.data!!.id, "")
                                }
                                // The host activity is finished, and the method returns before
                                // initViewData, so this detail page is never filled for an order
                                // in progress.
                                mContext.finish()
                                return
                            }
                            // nextInfoCommon runs before initViewData, so the base class handles
                            // its success state before the views are filled.
                            BaseRequestUtil.nextInfoCommon(mContext, this@DaijiaDetailFragment, null)
                            initViewData(t.data!!)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@DaijiaDetailFragment, errorInfo, null)
                    }

                }
        )
    }

    /**
     * The last loaded order. It is set first in initViewData because isDaijiadan reads it while
     * the driver section is filled.
     */
    private var info: OrderInfoBean? = null

    /**
     * Returns true only for order types 1, 2 and 3. It returns false when no order is loaded yet
     * and for types 0, 4 and any other value.
     */
    private fun isDaijiadan(): Boolean {
        if (info == null) {
            return false
        }
        if (info!!.type == 2 || info!!.type == 3 || info!!.type == 1)
            return true
        return false
    }

    private fun initViewData(info: OrderInfoBean) {
        this.info = info
        val parent = parentFragment
        // The parent is updated only when it is a MainFragment; hosted anywhere else, the order is
        // shown here without map updates.
        if (parent is MainFragment) {
            parent.setOrderInfo(info)
        }
        // Map markers and the route are posted to root_layout's message queue, so they run after
        // the current pass instead of inside the network callback. The check on the parent type is
        // repeated inside the posted block.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).post {
            if (parent is MainFragment) {
                val addressBeanS = SearchAddressEvent()
                addressBeanS.addressCity = info.orderDetail.startLocationAddr
                addressBeanS.addressName = info.orderDetail.startAddr
                addressBeanS.latitude = info.orderDetail.startLat
                addressBeanS.longitude = info.orderDetail.startLon
                val addressBeanE = SearchAddressEvent()
                addressBeanE.addressCity = info.orderDetail.endLocationAddr
                addressBeanE.addressName = info.orderDetail.endAddr
                addressBeanE.latitude = info.orderDetail.endLat
                addressBeanE.longitude = info.orderDetail.endLon
                parent.setMapMarkerStart(addressBeanS, addressBeanS.latitude,
                        addressBeanS.longitude)
                parent.setMapMarkerEnd(addressBeanE, addressBeanE.latitude,
                        addressBeanE.longitude)
                parent.initDriverRoute(addressBeanS, addressBeanE)
            }
        }
        mView!!.findViewById<TextViewApp>(R.id.order_status_text).text = OrderUtil.getOrderStatusTipText(info)
        val zhifuLayout = mView!!.findViewById<LinearLayout>(R.id.zhifu_layout)
        zhifuLayout.visibility = View.VISIBLE
        zhifuLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick())
                    return
                // The price screen receives orderId, fixed text, two zeros and the order type.
                PriceShowActivity.newInstance(mContext, PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE, orderId, "出行费用", 0, 0, info.type)
            }
        })
        val realText = mView!!.findViewById<TextViewApp>(R.id.real_price_text)
        // The paid price is the order total minus the coupon. For example, orderSum 50 with
        // couponSum 8 shows 42.
        realText.text = AppUtil.formatPrice(info.orderSum - info.couponSum)
        val oldPriceText = mView!!.findViewById<TextViewApp>(R.id.old_price_text)
        oldPriceText.text = "${AppUtil.formatPrice(info.orderSum)}元"
        oldPriceText.paint.isStrikeThruText = true
        // The struck-through original price and the discount note appear only when couponSum is
        // above 0; with no coupon, only the paid price is shown.
        oldPriceText.visibility = if (info.couponSum > 0) View.VISIBLE else View.GONE
        val youhuiTipText = mView!!.findViewById<TextViewApp>(R.id.youhui_tip_text)
        youhuiTipText.visibility = if (info.couponSum > 0) View.VISIBLE else View.GONE
        youhuiTipText.text = "(已优惠${AppUtil.formatPrice(info.couponSum)}元)"
        val orderDriverList = info.orderDriverList
        val daijiaInfoLayout = mView!!.findViewById<LinearLayout>(R.id.daijia_info_layout)
        val daijiaTipView = mView!!.findViewById<View>(R.id.daijia_tip_view)
        // With at least one driver, the first entry in orderDriverList is shown; with an empty
        // list, the driver section is hidden and daijia_tip_view is shown instead.
        if (orderDriverList.isNotEmpty()) {
            daijiaInfoLayout.visibility = View.VISIBLE
            daijiaTipView.visibility = View.GONE
            val daijiaText = mView!!.findViewById<TextViewApp>(R.id.daijia_text)
            val driverInfo = info.orderDriverList[0].driverInfo
            daijiaText.text = driverInfo.nickname
            val daijiaHeadImg = mView!!.findViewById<CircleImageView>(R.id.daijia_head_img)
            daijiaHeadImg.setCircleImageUrl(driverInfo.headIcon)
            // For types 1 to 3, fixed text replaces the plate number and the car line is hidden.
            // Other types show the plate, or a placeholder when it is empty.
            if (isDaijiadan()) {
                mView!!.findViewById<TextViewApp>(R.id.chepaihao_text).text = "示例出行"
                mView!!.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.GONE
            } else {
                mView!!.findViewById<TextViewApp>(R.id.chepaihao_text).text = if (driverInfo.carNo.isNullOrEmpty()) "车牌号" else driverInfo.carNo
                mView!!.findViewById<TextViewApp>(R.id.che_info_text).visibility = View.VISIBLE
                // Only carColor decides between the placeholder and "color·model", so an empty
                // carModel still produces a line with an empty model part.
                mView!!.findViewById<TextViewApp>(R.id.che_info_text).text = if (driverInfo.carColor.isNullOrEmpty()) "车型颜色" else "${driverInfo.carColor}·${driverInfo.carModel}"
            }
            val jiedanNumText = mView!!.findViewById<TextViewApp>(R.id.jiedan_num_text)
            jiedanNumText.text = "${driverInfo.totalReceiveOrderNum}单"
            mView!!.findViewById<TextViewApp>(R.id.bodahaoma).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (AppUtil.isFastClick())
                        return
                    // Calls the driver's tel, or the account value when tel is null or empty.
                    AppUtil.callPhoneToActivity(mContext, if (driverInfo.tel.isNullOrEmpty()) driverInfo.account else driverInfo.tel)
                }
            })
        } else {
            daijiaInfoLayout.visibility = View.GONE
            daijiaTipView.visibility = View.VISIBLE
        }
        mView!!.findViewById<TextViewApp>(R.id.chufadi_text).text = info.orderDetail.startAddr
        mView!!.findViewById<TextViewApp>(R.id.mudidi_text).text = info.orderDetail.endAddr
        // An endLat of exactly 0.0 hides the destination row. Nothing in this method shows the row
        // again, so it stays hidden if later data has a destination.
        if (info.orderDetail.endLat == 0.0)
            mView!!.findViewById<LinearLayout>(R.id.mudidi_layout).visibility = View.GONE
        val yuliuShoujiLayout = mView!!.findViewById<LinearLayout>(R.id.yuliu_shouji_layout)
        // Defaults shared by all order types: the extra info row is hidden and its click does
        // nothing. The when block below re-enables it where needed, so data from an earlier call
        // does not carry over.
        yuliuShoujiLayout.visibility = View.GONE
        val yuliuShoujiTextView = mView!!.findViewById<TextViewApp>(R.id.yuliu_shouji_text)
        yuliuShoujiTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

            }
        })
        val daijiaTipText = mView!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail)
        daijiaTipText.visibility = View.VISIBLE
        // Chooses the label from info.type. Types 1 to 3 are designated-driver orders: type 2 adds
        // the appointment time, and type 3 adds the passenger's contact, which can be called. Type
        // 4 is a carpool order. Any other type is a ride order, which shows an appointment time
        // only when one is set.
        when (info.type) {
            1 -> daijiaTipText.text = "实时代驾单"
            2 -> {
                daijiaTipText.text = "预约代驾单"
                yuliuShoujiLayout.visibility = View.VISIBLE
                yuliuShoujiTextView.text = "预约时间：${info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()}"
            }
            3 -> {
                yuliuShoujiLayout.visibility = View.VISIBLE
                daijiaTipText.text = "代叫代驾单"
                yuliuShoujiTextView.text = "乘客信息：${info.orderDetail.tel} ${info.orderDetail.name}"
                // Only type 3 replaces the empty default listener; tapping the row then calls the
                // passenger's tel.
                yuliuShoujiTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (AppUtil.isFastClick())
                            return
                        AppUtil.callPhoneToActivity(mContext, info.orderDetail.tel)
                    }

                })
            }
            4 -> {
                if (info.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                    // The carpool label shows userNum and uses isPickUp: 0 selects one status text
                    // and any other value selects the other. For example, userNum 3 with isPickUp
                    // 0 shows three riders with the first status.
                    daijiaTipText.text = "拼车单(拼${info.orderDetail.userNum}人 ${if (info.orderDetail.isPickUp == 0) "未拼成" else "已拼成"})"
                } else {
                    daijiaTipText.text = "拼车预约单(拼${info.orderDetail.userNum}人 ${if (info.orderDetail.isPickUp == 0) "未拼成" else "已拼成"})"
                    yuliuShoujiLayout.visibility = View.VISIBLE
                    yuliuShoujiTextView.text = "预约时间：${info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()}"
                }
            }
            else -> {
                if (info.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                    daijiaTipText.text = "打车单"
                } else {
                    daijiaTipText.text = "打车预约单"
                    yuliuShoujiLayout.visibility = View.VISIBLE
                    yuliuShoujiTextView.text = "预约时间：${info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()}"
                }
            }
        }
        mView!!.findViewById<TextViewApp>(R.id.dingdanbianhao_text).text = "订单编号：${info.id}"
        // Tapping the order number copies info.id to the clipboard and shows a confirmation
        // through AppUtil.copy.
        mView!!.findViewById<TextViewApp>(R.id.dingdanbianhao_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick())
                    return
                AppUtil.copy(mContext, info.id, "订单编号已复制")
            }

        })
        val zhifufangshiText = mView!!.findViewById<TextViewApp>(R.id.zhifufangshi_text)
        // Cancelled orders hide both the payment method text and the view_tip_temp view.
        zhifufangshiText.visibility = if (OrderUtil.isCanceledOrder(info)) View.GONE else View.VISIBLE
        mView!!.findViewById<View>(R.id.view_tip_temp).visibility = if (OrderUtil.isCanceledOrder(info)) View.GONE else View.VISIBLE
        zhifufangshiText.text = "支付方式：${OrderUtil.getPaymentTypeTipText(info)}"
        val pingjiaBotRootLayout = mView!!.findViewById<LinearLayout>(R.id.pingjia_bot_root_layout)
        val pingjiaContentRootLayout = mView!!.findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
        // The comment area has three states. A completed order that has a comment shows it
        // read-only. A completed order without one (isComment 0) shows the input form. An order
        // that is not completed hides both panels.
        if (OrderUtil.isCompletedOrder(info)) {
            if (info.isComment != 0) {
                pingjiaBotRootLayout.visibility = View.GONE
                pingjiaContentRootLayout.visibility = View.VISIBLE
                pingjiaContentRootLayout.findViewById<TextViewApp>(R.id.pinglun_content_text).text =
                        info.commentInfo.content
                // The stored score goes through AppUtil.formatPrice and is parsed back to a Float
                // for the star bar.
                pingjiaContentRootLayout.findViewById<Star>(R.id.star_content).mark =
                        AppUtil.formatPrice(info.commentInfo.score).toFloat()
            } else {
                pingjiaBotRootLayout.visibility = View.VISIBLE
                pingjiaContentRootLayout.visibility = View.GONE
            }
        } else {
            pingjiaBotRootLayout.visibility = View.GONE
            pingjiaContentRootLayout.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_daijia_detail
}
