/*
 * Shows a payment-method dialog for an amount, with its settings passed in through arguments that
 * newInstance writes and onCreate reads back. onCreateView calls initRootLayout and initData and
 * returns mView. initView wires the close button, the confirm button and three mutually exclusive
 * method options that keep paymentType current. Confirm hands paymentType to
 * mOnDismissListener.onConfirmClick, then dismisses. onStart sizes the dialog to the measured
 * height of its root layout.
 */
package dradavio.hzy.app.common

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import dradavio.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.view.TextViewApp

class ZhifuDialogFragment : BaseDialogFragment() {
    /**
     * Selected method: 0 for zhifubao_zhifu, 1 for weixin_zhifu (the preselected option), 2 for
     * jifen_zhifu.
     */
    var paymentType = 1
    private var money: Double = 0.toDouble()
    /**
     * When false, neither an outside touch nor the back key closes the dialog.
     */
    private var isCancel: Boolean = true
    /**
     * Only TYPE_YUE_ZHIFU (1) reveals the jifen_zhifu option and its tip.
     */
    private var type: Int = 0


    /**
     * Casts root_layout to LinearLayout, so it needs mView inflated and that view present in the
     * layout.
     */
    override fun getEmptyLayout(): View = mView.findViewById<View>(R.id.root_layout) as LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Without arguments the defaults stay: money 0.0, type 0, isCancel true.
        if (arguments != null) {
            money = arguments.getDouble("money")
            type = arguments.getInt("type")
            isCancel = arguments.getBoolean("isCancel")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Does nothing until isInitView is set; after that, becoming visible builds the root once
        // if isInitRoot is still false.
        if (!isInitView) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_zhifu
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key, which happens only for back while isCancel is false.
        // For example, isCancel = false and back pressed gives true, so the dialog stays open.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel })
        mView.findViewById<View>(R.id.back_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // AppUtil.isFastClick drops rapid repeat taps.
                if (AppUtil.isFastClick()) {
                    return
                }
                dismiss()
            }
        })
        mView.findViewById<View>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The listener gets the current paymentType before the dialog closes; dismiss runs
                // whether or not a listener is set.
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick(paymentType)
                }
                dismiss()
            }
        })

        // In balance mode the option's label shows the balance from mContext.getBanlance(),
        // formatted by formatPriceWithRmb; mContext must be non-null here.
        if (type == TYPE_YUE_ZHIFU) {
            (mView.findViewById<View>(R.id.jifen_zhifu) as TextViewApp).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.jifen_zhifu_view_tip).visibility = View.VISIBLE
            (mView.findViewById<View>(R.id.jifen_zhifu) as TextViewApp).text = "余额(" + AppUtil.formatPriceWithRmb(mContext!!.getBanlance()) + ")"
        }
        (mView.findViewById<View>(R.id.money_text) as TextViewApp).text = AppUtil.formatPriceWithRmb(money)
        (mView.findViewById<View>(R.id.weixin_zhifu) as TextViewApp).isSelected = true
        // Each option handler deselects the other two and selects itself, so one option appears
        // selected and paymentType matches it. This handler sets 0.
        mView.findViewById<View>(R.id.zhifubao_zhifu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (mView.findViewById<View>(R.id.weixin_zhifu) as TextViewApp).isSelected = false
                (mView.findViewById<View>(R.id.zhifubao_zhifu) as TextViewApp).isSelected = true
                (mView.findViewById<View>(R.id.jifen_zhifu) as TextViewApp).isSelected = false
                paymentType = 0
            }
        })
        mView.findViewById<View>(R.id.weixin_zhifu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (mView.findViewById<View>(R.id.weixin_zhifu) as TextViewApp).isSelected = true
                (mView.findViewById<View>(R.id.zhifubao_zhifu) as TextViewApp).isSelected = false
                (mView.findViewById<View>(R.id.jifen_zhifu) as TextViewApp).isSelected = false
                paymentType = 1
            }
        })
        mView.findViewById<View>(R.id.jifen_zhifu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (mView.findViewById<View>(R.id.weixin_zhifu) as TextViewApp).isSelected = false
                (mView.findViewById<View>(R.id.zhifubao_zhifu) as TextViewApp).isSelected = false
                (mView.findViewById<View>(R.id.jifen_zhifu) as TextViewApp).isSelected = true
                paymentType = 2
            }
        })
    }


    override fun onStart() {
        super.onStart()
        (mView.findViewById<View>(R.id.root_layout) as LinearLayout).measure(0, 0)
        // measure(0, 0) passes unspecified specs, so this is the layout's natural content height,
        // which setDialogHeight applies.
        val h = (mView.findViewById<View>(R.id.root_layout) as LinearLayout).getMeasuredHeight()
        setDialogHeight(h)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    private fun initData() {
    }

    companion object {
        /**
         * The type value that turns on the balance option.
         */
        const val TYPE_YUE_ZHIFU = 1
        /**
         * 创建一个实例
         */
        fun newInstance(money: Double, type: Int = 0, isCancel: Boolean = true): ZhifuDialogFragment {
            // The bundle keys must match those read in onCreate. For example, newInstance(9.9)
            // yields money 9.9, type 0 with no balance option, and a cancelable dialog.
            val fragment = ZhifuDialogFragment()
            var bundle = Bundle()
            bundle.putDouble("money", money)
            bundle.putInt("type", type)
            bundle.putBoolean("isCancel", isCancel)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
