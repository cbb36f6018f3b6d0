/*
 * Shows a coupon tip dialog with the coupon amount, its validity in days and gradient-coloured
 * caption text, plus close and confirm buttons. The coupon bean reaches the fragment on the sticky
 * EventBus event that newInstance posts before the fragment exists, and eventInfo stores it in
 * info. initView fills the amount and validity texts only if info has already been delivered by
 * then. onStart clears every sticky event and sizes the window to the measured root height.
 * isCancel comes from the arguments and decides whether outside taps and the back key can close
 * the dialog.
 */
package dradavio.hzy.app.main

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import dradavio.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.CouponListInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class YhqTipDialogFragment : BaseDialogFragment() {

    /**
     * Carries the coupon from newInstance to the new instance over the sticky bus, so the bean
     * never goes into the Bundle.
     */
    class HongbaoInfoEvent {
        var info: CouponListInfoBean? = null
    }

    companion object {

        /**
         * With a null info nothing is posted, so the dialog can only show a coupon if a sticky
         * event posted earlier is still on the bus.
         */
        fun newInstance(info: CouponListInfoBean?, isCancel: Boolean = true): YhqTipDialogFragment {
            if (info != null) {
                val event = HongbaoInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            val fragment = YhqTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var info: CouponListInfoBean? = null
    private var isCancel = true
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_tip_yhq
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    /**
     * Without arguments, isCancel keeps its default of true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            isCancel = arguments!!.getBoolean("isCancel")
        }
    }

    /**
     * Because the subscription is sticky, the last posted HongbaoInfoEvent is delivered on
     * registration even though it was posted before this fragment was created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: HongbaoInfoEvent) {
        info = event.info
    }

    private var isFirstVisible = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isInitView) {
            return
        }
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // When isCancel is false, taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(isCancel)//点击外部是否可以消失
        // Returning true consumes the back key so the dialog stays open, and false leaves the
        // default back handling in place.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isCancel) {
                    true
                } else {
                    false //默认返回 false
                }
            } else {
                false //默认返回 false
            }
        }

        mView.findViewById<TextViewApp>(R.id.money_danwei_tip_text).setText("元")
        // measure(0, 0) passes an UNSPECIFIED spec, which gives the text's natural height before
        // layout; that height is the end point of the vertical gradient.
        mView.findViewById<TextViewApp>(R.id.money_danwei_tip_text).measure(0, 0)
        val textTipHeight = mView.findViewById<TextViewApp>(R.id.money_danwei_tip_text).measuredHeight.toFloat()
        val colorBeginTip = Color.parseColor("#FFF9C112")
        val colorEndTip = Color.parseColor("#FFED7C05")
        // The gradient runs from y=0 to the text height, and CLAMP repeats the end colours beyond
        // that range.
        val shaderTip = LinearGradient(0f, 0f, 0f, textTipHeight, colorBeginTip, colorEndTip, Shader.TileMode.CLAMP)
        // A shader on the paint replaces the plain text colour, and invalidate makes the view
        // redraw with it.
        mView.findViewById<TextViewApp>(R.id.money_danwei_tip_text).paint.shader = shaderTip
        mView.findViewById<TextViewApp>(R.id.money_danwei_tip_text).invalidate()

        mView.findViewById<TextViewApp>(R.id.youhuiquan_tip_text).setText("优惠券啦！")
        mView.findViewById<TextViewApp>(R.id.youhuiquan_tip_text).measure(0, 0)
        val textYhqHeight = mView.findViewById<TextViewApp>(R.id.youhuiquan_tip_text).measuredHeight.toFloat()
        val colorBeginYhq = Color.parseColor("#FFF9C112")
        val colorEndYhq = Color.parseColor("#FFED7C05")
        val shaderYhq = LinearGradient(0f, 0f, 0f, textYhqHeight, colorBeginYhq, colorEndYhq, Shader.TileMode.CLAMP)
        mView.findViewById<TextViewApp>(R.id.youhuiquan_tip_text).paint.shader = shaderYhq
        mView.findViewById<TextViewApp>(R.id.youhuiquan_tip_text).invalidate()
        // Both the duration and the amount go through formatPrice before display.
        if (info != null) {
            mView.findViewById<TextViewApp>(R.id.youxiaoqi_tip_text).setText("有效期" + AppUtil.formatPrice(info!!.effectiveDuration) + "天")

            mView.findViewById<TextViewApp>(R.id.money_text).setText(AppUtil.formatPrice(info!!.maxDeductionMoney))
            mView.findViewById<TextViewApp>(R.id.money_text).measure(0, 0)
            val textHeight = mView.findViewById<TextViewApp>(R.id.money_text).measuredHeight.toFloat()
            val colorBegin = Color.parseColor("#FFF9C112")
            val colorEnd = Color.parseColor("#FFED7C05")
            val shader = LinearGradient(0f, 0f, 0f, textHeight, colorBegin, colorEnd, Shader.TileMode.CLAMP)
            mView.findViewById<TextViewApp>(R.id.money_text).paint.shader = shader
            mView.findViewById<TextViewApp>(R.id.money_text).invalidate()
        }
        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            ////过滤多次点击
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }
        mView.findViewById<ImageView>(R.id.confirm_text).setOnClickListener {
            ////过滤多次点击
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The listener is told before the dialog is dismissed, and with no listener set the
            // button only dismisses.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // This removes all sticky events, not only HongbaoInfoEvent, so a later newInstance
        // without info cannot pick up this coupon again.
        EventBusUtil.removeAllSticky()
        //获取dialog布局
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        // The root is measured unspecified, and its natural height is passed to setDialogHeight
        // with centred gravity, full width and the dialog animation.
        val height = mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight//获取measure高度
        setDialogHeight(height, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initData() {

    }

}
