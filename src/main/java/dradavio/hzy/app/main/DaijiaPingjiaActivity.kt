/*
 * Lets the user rate a finished ride order by writing text, giving a star mark and optionally
 * attaching photos. onCreate takes the order id from the launching intent. initView wires up the
 * input widgets and then loads the order so its price, route, type, driver and payment details can
 * be shown. The submit button validates the text and then takes one of two paths. If the photo
 * picker is visible it asks that layout to upload, and the comment is sent later from eventInfo
 * when a matching PhotoSelectEvent arrives. Otherwise the comment is sent at once.
 */
package dradavio.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.main.view.PingjiaTipLayout
import dradavio.hzy.app.star.Star

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import kotlinx.android.synthetic.main.main_activity_pingjia_daijia.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * desc : 代驾评价
 */
class DaijiaPingjiaActivity : AppBaseActivity() {

    /**
     * Stays empty until onCreate fills it from the intent. Both the order-info request and the
     * comment request send it.
     */
    private var orderId = ""
    
    override fun onStart() {
        super.onStart()
        // Clears pending sticky EventBus events each time the screen starts, so a sticky event
        // posted earlier is not kept for later delivery.
        EventBusUtil.removeAllSticky()
    }

    /**
     * The root layout is where the empty and loading state appears when showEmptyLoading is
     * called.
     */
    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    companion object {
        /**
         * Starts the screen instead of returning it. The order id goes under the key "orderId",
         * which onCreate reads back.
         */
        fun newInstance(mContext: Context, orderId: String) {
            mContext.startActivity(Intent(mContext, DaijiaPingjiaActivity::class.java)
                .putExtra("orderId", orderId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_pingjia_daijia
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the id is set before any setup that the base onCreate
        // runs.
        orderId = intent.getStringExtra("orderId")
        super.onCreate(savedInstanceState)
    }
    
    override fun onResume() {
        super.onResume()
    }
    
    /**
     * Holds the preset tip phrases shown as tappable chips. initPingjiaTipData rebuilds it each
     * time it runs.
     */
    private val mListTip = ArrayList<String>()
    /**
     * Clears both the list and auto_layout before refilling them, so a repeat call does not leave
     * duplicate chips.
     */
    private fun initPingjiaTipData() {
        mListTip.clear()
        val strArra = arrayOf("司机技术好", "服务好", "聊天很幽默搞笑")
        for (i in strArra.indices) {
            mListTip.add(strArra[i])
        }
        auto_layout.removeAllViews()
        for (keyword in mListTip) {
            val layoutTip = PingjiaTipLayout(mContext)
            layoutTip.isClickable = true
            layoutTip.findViewById<TextViewApp>(R.id.text_item).text = keyword
            layoutTip.setOnClickListener(View.OnClickListener {
                if (AppUtil.isFastClick()) {
                    return@OnClickListener
                }
                // Inserts at the cursor instead of appending. With the cursor after "ab" in
                // "abcd", tapping a chip gives "ab" + keyword + "cd". The inserted text still
                // counts toward the 240-character filter and the counter.
                content_edit.editableText.insert(content_edit.selectionStart, keyword)
            })
            auto_layout.addView(layoutTip)
        }
    }

    override fun initView() {

        layout_header.setTitle("出行评价")

        // The 188 passed here is the same request code that onActivityResult checks for picked
        // photos. The width is the screen width minus 20dp on each side.
        layout_photo_select.initData(
            mContext, 4, 188, null,
            AppUtil.getDisplayW() - StringUtil.dp2px(20f) * 2, 4,
            R.drawable.default_add_img
        )

        //点击内容布局获取焦点弹出软键盘
        content_layout.setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()) {
                return@OnClickListener
            }
            // Focus is cleared from the window first, and only then is the keyboard shown for
            // content_edit.
            mContext.getWindow().getDecorView().clearFocus()
            EditTextUtil.showSoft(mContext, content_edit)
        })

        //限制输入长度
        AppUtil.setLengthInputFilter(content_edit, 240)
        // The counter starts at 0/240 because the watcher below fires only when the text changes.
        num_tip_text.text = "${0}/${240}"
        //单独监听，实现变化
        content_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Uses the length of the whole current text, so pasted or chip-inserted text is
                // counted the same as typed text.
                num_tip_text.text = "${content_edit.text.toString().length}/${240}"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        initPingjiaTipData()

        // Checks run in order: fast-click guard, empty text, then banned words. Only after all
        // three pass is the comment or upload started.
        confirm_text.setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()) {
                return@OnClickListener
            }
            if (content_edit.text.toString().isEmpty()) {
                mContext.showToast("请输入评论内容")
                return@OnClickListener
            }
            if (MinganciUtil.isContainMinganci(mContext, content_edit.text.toString())) {
                mContext.showToast("含有违禁词，请重新输入")
                return@OnClickListener
            }
            LogUtil.show("==star.mark:" + star.mark, "Star")
            // When photos can be attached, the upload runs first and the comment request waits for
            // eventInfo. When the picker is hidden, the comment is sent with no upload.
            if (layout_photo_select.visibility == View.VISIBLE) {
                layout_photo_select.requestUploadPhoto(mContext)
            } else {
                requestAddPinglun()
            }
        })
    
        // The listener only logs. The mark that is sent is read from star.mark at submit time.
        star.setStarChangeLister(object : Star.OnStarChangeListener {
            override fun onStarChange(mark: Float?) {
                LogUtil.show("==mark:" + mark, "Star")
            }
        })

        initData()
    }

    /**
     * Shows the loading state before the request, so the result or error handlers decide what
     * replaces it. retry does the same steps.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.orderInfo(orderId),
            mContext, this@DaijiaPingjiaActivity,
            object : HttpObserver<OrderInfoBean>(mContext) {
                // The common success handler runs first. The views are filled only when data is
                // not null, so a null payload leaves them as they were.
                override fun next(t: BaseResponse<OrderInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext, this@DaijiaPingjiaActivity, null
                    )
                    t.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@DaijiaPingjiaActivity,
                        errorInfo, null
                    )
                }
            })
    }

    private fun initViewData(info: OrderInfoBean) {

        // The paid price is orderSum minus couponSum. For example, 50 and 8 give "42元" here, and
        // "50元" struck through below. The old price shows only when couponSum is above zero.
        real_price_text.text = "${AppUtil.formatPrice(info.orderSum - info.couponSum)}元"
        old_price_text.paint.isStrikeThruText = true
        old_price_text.text = "${AppUtil.formatPrice(info.orderSum)}元"
        old_price_text.visibility = if (info.couponSum > 0) View.VISIBLE else View.GONE
        juli_time_text.text =
            "本次行驶${AppUtil.formatPrice(info.orderDetail.distance)}公里，用时${AppUtil.formatPrice(
                info.orderDetail.duration
            )}分钟"

        chufadi_text.text = info.orderDetail.startAddr
        mudidi_text.text = info.orderDetail.endAddr
        //实时代驾目的地可能为空
        if (info.orderDetail.endLat == 0.0) {
            mudidi_layout.visibility = View.GONE
        }

        //1实时单 2预约单 3代叫单 4拼车单
        yuliu_shouji_layout.visibility = View.GONE
        yuliu_shouji_text.setOnClickListener(View.OnClickListener { })
        daijia_type_tip_text_detail.visibility = View.VISIBLE
        when (info.type) {
            1 -> daijia_type_tip_text_detail.text = "实时代驾单"
            2 -> {
                daijia_type_tip_text_detail.text = "预约代驾单"
                yuliu_shouji_layout.visibility = View.VISIBLE
                yuliu_shouji_text.text =
                    "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
            }
            3 -> {
                yuliu_shouji_layout.visibility = View.VISIBLE
                daijia_type_tip_text_detail.text = "代叫代驾单"
                yuliu_shouji_text.text = "乘客信息：${info.orderDetail.tel} ${info.orderDetail.name}"
                yuliu_shouji_text.setOnClickListener(View.OnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@OnClickListener
                    }
                    // Calls the passenger phone number stored on the order. This is the number
                    // shown in the text above.
                    AppUtil.callPhoneToActivity(mContext, info.orderDetail.tel)
                })
            }
            // Type 4 and every unlisted type choose the label by whether timeOfAppointment is null
            // or empty. Only a non-empty time shows the appointment row.
            4 -> {
                if (info.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                    daijia_type_tip_text_detail.text = "拼车单(拼${info.orderDetail.userNum}人)"
                } else {
                    daijia_type_tip_text_detail.text = "拼车预约单(拼${info.orderDetail.userNum}人)"
                    yuliu_shouji_layout.visibility = View.VISIBLE
                    yuliu_shouji_text.text =
                        "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
                }
            }
            else->{
                if (info.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                    daijia_type_tip_text_detail.text = "打车单"
                } else {
                    daijia_type_tip_text_detail.text = "打车预约单"
                    yuliu_shouji_layout.visibility = View.VISIBLE
                    yuliu_shouji_text.text =
                        "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
                }
            }
        }
        // When drivers are present, only the first entry's nickname is shown. An empty or null
        // list hides the field.
        if (!info.orderDriverList.isNullOrEmpty()) {
            daijia_text.visibility = View.VISIBLE
            //代驾姓名，取第一个
            daijia_text.text = info.orderDriverList[0].driverInfo.nickname
        } else {
            daijia_text.visibility = View.GONE
        }
        //订单编号
        dingdanbianhao_text.text = "订单编号：${info.id}"
        dingdanbianhao_text.setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()) {
                return@OnClickListener
            }
            // Tapping the order number copies info.id and shows the given confirmation text.
            AppUtil.copy(mContext, info.id, "订单编号已复制")
        })
        zhifufangshi_text.text = "支付方式：${OrderUtil.getPaymentTypeTipText(info)}"
    }

    private fun requestAddPinglun() {
        // A loading dialog is shown before the request. Both result handlers pass 1 as their last
        // argument to the common helpers.
        mContext.showDialogLoading(true)
        // The star mark is formatted with AppUtil.formatPrice and parsed back to Double. The
        // server gets the value in that formatted form, not the raw float. The photo list is read
        // from layout_photo_select at the moment of sending.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi
                .addOrderComment(
                    orderId,
                    content_edit.text.toString(),
                    layout_photo_select.photo,
                    AppUtil.formatPrice(star.mark.toDouble()).toDouble()
                ), mContext, this@DaijiaPingjiaActivity,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext, this@DaijiaPingjiaActivity, null, 1
                    )
                    mContext.showToastCenterText(t.msg)
                    // After a success the server message is shown and the screen closes. On error
                    // the screen stays open, so the user can submit again.
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@DaijiaPingjiaActivity,
                        errorInfo, null, 1
                    )
                }
            })
    }

    /**
     * Runs on the main thread, because it touches views through requestAddPinglun.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Only events whose eventType equals this context's hash code as a string start the
        // comment request. Events meant for other screens are ignored.
        if (event.eventType == mContext.hashCode().toString()) {
            requestAddPinglun()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is used only when data is present, the request code is 188 and the result is
        // RESULT_OK. Any other combination is ignored.
        if (data != null) {
            if (requestCode == 188) {
                if (resultCode == RESULT_OK) {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Each selected item's path becomes one PhotoListBean, in selection order. An
                    // empty selection hands an empty list to setData.
                    val photoList = ArrayList<PhotoListBean>()
                    for (i in selectList.indices) {
                        val photo = PhotoListBean()
                        photo.photoPath = selectList[i].path
                        photoList.add(photo)
                    }
                    layout_photo_select.setData(mContext, photoList, null)
                }
            }
        }
    }
}
