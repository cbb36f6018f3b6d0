/*
 * Shows a centred tip dialog with a message and confirm and cancel buttons, set up entirely
 * through fragment arguments. newInstance packs every option into a Bundle, onCreate copies the
 * options into the private fields, and initView applies them to the inflated layout: texts,
 * colours, which rows are visible, and whether an outside tap or the back key can close the
 * dialog. onStart measures the root layout and sizes the dialog to that height, capped at four
 * fifths of the screen. Each button tap dismisses the dialog first and then reports to
 * mOnDismissListener, if one is set.
 */
package hzy.app.networklibrary.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.TextViewApp

class TipDialogFragment : BaseDialogFragment() {

    private var isHideCancel: Boolean = false
    private var isPaishe = false
    private var content = ""
    private var isCancel = true
    private var confirmStr = ""
    private var cancelString = ""
    /**
     * confirmColor and cancelColor hold colour resource ids, not colour values; initView resolves
     * them with getColor.
     */
    private var confirmColor = R.color.main_color
    private var cancelColor = R.color.black

    override fun getLayoutId(): Int {
        return R.layout.base_fragment_dialog_tip_app
    }

    /**
     * Builds the root layout and data only once the base class reports its views ready
     * (isInitView) and the root is not yet built (isInitRoot), so becoming visible repeatedly does
     * not rebuild it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        // isCancel controls both ways of closing: an outside tap here and the back key in the
        // listener below.
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            // Consumes the back key only when isCancel is false, so a non-cancellable dialog
            // ignores back while other keys still pass through; the check applies to both the down
            // and up events.
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // 返回true表示自己处理，不让系统处理 ,只针对返回事件
                return keyCode == KeyEvent.KEYCODE_BACK && !isCancel
            }
        })

        if (isHideCancel) {
            mView.findViewById<TextViewApp>(R.id.cancel_text).visibility = View.GONE
            mView.findViewById<View>(R.id.cancel_text_line).visibility = View.GONE
        }

        if (isPaishe) {
            mView.findViewById<View>(R.id.paishe_text_line).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.paishe_text).visibility = View.VISIBLE
        }

        // Caps the message width at the screen width minus three symmetric insets; if dp2px gives
        // 144, 36 and 18 px, a 1080 px screen allows 1080 - 288 - 72 - 36 = 684 px.
        mView.findViewById<TextViewApp>(R.id.content_text).maxWidth = AppUtil.getDisplayW() - AppUtil.dp2px(48f) * 2 - AppUtil.dp2px(12f) * 2 - AppUtil.dp2px(6f) * 2
        mView.findViewById<TextViewApp>(R.id.content_text).text = content

        mView.findViewById<TextViewApp>(R.id.confirm_text).text = confirmStr
        mView.findViewById<TextViewApp>(R.id.confirm_text).setTextColor(mView.resources.getColor(confirmColor))
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Drops a tap that follows another too quickly, so a double tap cannot fire the
                // callback twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                // Dismisses before calling the listener, so the callback runs with the dialog
                // already closing.
                dismiss()
                mOnDismissListener?.onConfirmClick()
            }
        })

        mView.findViewById<TextViewApp>(R.id.cancel_text).text = cancelString
        mView.findViewById<TextViewApp>(R.id.cancel_text).setTextColor(mView.resources.getColor(cancelColor))
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                dismiss()
                mOnDismissListener?.onDismissClick()
            }
        })
    }

    override fun onStart() {
        super.onStart()

        // Measure specs of 0 mean UNSPECIFIED, so the root reports its natural content height.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        // With a 2400 px display the cap is 1920, so a 600 px layout keeps 600 px and a 2500 px
        // layout is cut to 1920.
        val height = AppUtil.getDisplayH() * 4 / 5
        setDialogHeight(
            Math.min(height, mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight),
            Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog
        )
    }

    override fun onResume() {
        super.onResume()


        if (!isInitRoot) {

        }
    }

    override fun retry() {
        super.retry()

    }

    private fun initData() {

    }

    override fun getEmptyLayout(): View {

        return mView.findViewById(R.id.root_layout)

    }


    companion object {

        fun newInstance(
            content: String,
            isShowAlpha: Boolean = true,
            isCancel: Boolean = true,
            confirmStr: String = "确定",
            cancelString: String = "取消",
            confirmColor: Int = R.color.main_color,
            cancelColor: Int = R.color.black,
            isHideCancel: Boolean = false,
            isPaishe: Boolean = false
        ): TipDialogFragment {
            // Options travel in the arguments Bundle rather than constructor parameters, so
            // Android restores them when it recreates the fragment. The keys below must match the
            // ones read in onCreate.
            val fragmentFragment = TipDialogFragment()
            val bundle = Bundle()

            bundle.putString("content", content)
            bundle.putString("confirmStr", confirmStr)
            bundle.putString("cancelString", cancelString)
            bundle.putInt("confirmColor", confirmColor)
            bundle.putInt("cancelColor", cancelColor)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isShowAlpha", isShowAlpha)
            bundle.putBoolean("isHideCancel", isHideCancel)
            bundle.putBoolean("isPaishe", isPaishe)

            fragmentFragment.arguments = bundle
            return fragmentFragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            confirmStr = it.getString("confirmStr")
            cancelString = it.getString("cancelString")
            confirmColor = it.getInt("confirmColor")
            cancelColor = it.getInt("cancelColor")
            content = it.getString("content")
            isCancel = it.getBoolean("isCancel")
            isPaishe = it.getBoolean("isPaishe")
            isHideCancel = it.getBoolean("isHideCancel")
            // The isShowAlpha argument is stored in the base class field isClearAlpha.
            isClearAlpha = it.getBoolean("isShowAlpha")
        }

    }

}
