/*
 * Shows a centered tip dialog with content text, a confirm button, an optional cancel button and
 * an optional paishe button, configured only through the arguments Bundle that newInstance builds.
 * onCreate copies those arguments into fields, and initView applies them to the views and wires
 * the buttons. Every button ignores rapid repeat taps, reports to mOnDismissListener if one is
 * set, and then dismisses. onStart sizes the dialog to its measured content, capped at four fifths
 * of the screen height.
 */
package dradavio.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dradavio.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil

import kotlinx.android.synthetic.main.common_fragment_dialog_tip_app.view.*

/**
 * 提示确认对话框
 */
class AppTipDialogFragment : BaseDialogFragment() {

    // When true, initView hides both the cancel text and its divider line.
    private var isHideCancel = false
    // When true, initView shows the paishe text and its line, whose click reports
    // onConfirmClick(1) instead of the plain onConfirmClick().
    private var isPaishe = false
    private var content = ""
    // One flag drives two behaviours in initView: whether touches outside close the dialog and
    // whether the back key is consumed.
    private var isCancel = true
    private var confirmStr = ""
    private var cancelString = ""
    // Both colour fields hold colour resource ids, not colour values; initView resolves them
    // through resources.getColor.
    private var confirmColor = R.color.main_color
    private var cancelColor = R.color.black

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // The keys match those newInstance writes; a fragment created without newInstance has
            // no arguments and keeps the field defaults above.
            confirmStr = bundle.getString("confirmStr")
            cancelString = bundle.getString("cancelString")
            confirmColor = bundle.getInt("confirmColor")
            cancelColor = bundle.getInt("cancelColor")
            content = bundle.getString("content")
            isCancel = bundle.getBoolean("isCancel")
            isPaishe = bundle.getBoolean("isPaishe")
            isHideCancel = bundle.getBoolean("isHideCancel")
            // The isShowAlpha argument is stored in the inherited isClearAlpha flag.
            isClearAlpha = bundle.getBoolean("isShowAlpha")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the root only once the base view exists and only if it is not built yet, so a
        // visibility change never repeats the setup done in onCreateView.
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
                              savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root is built before mView is returned, so the dialog's views are ready when it is
        // first shown.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // 不可取消时拦截返回键
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        if (isHideCancel) {
            mView.cancel_text.visibility = View.GONE
            mView.cancel_text_line.visibility = View.GONE
        }
        if (isPaishe) {
            mView.paishe_text_line.visibility = View.VISIBLE
            mView.paishe_text.visibility = View.VISIBLE
        }
        // Caps the text width at the screen width minus 100dp in total; at density 3 on a 1080px
        // screen that is 1080 - 192 - 72 - 36 = 780px.
        mView.content_text.maxWidth = (AppUtil.getDisplayW() - AppUtil.dp2px(32f) * 2 - AppUtil.dp2px(12f) * 2 - AppUtil.dp2px(6f) * 2)
        mView.content_text.text = content
        mView.confirm_text.text = confirmStr
        mView.confirm_text.apply {
            this.setTextColor(mView.resources.getColor(confirmColor))
            setOnClickListener {
                // A second tap inside the fast-click window returns here, so the listener is not
                // called twice and dismiss is not repeated.
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // The listener runs before dismiss; with no listener set, the tap only closes the
                // dialog.
                mOnDismissListener?.apply {
                    onConfirmClick()
                }
                dismiss()
            }

        }
        mView.cancel_text.text = cancelString
        mView.cancel_text.apply {
            this.setTextColor(mView.resources.getColor(cancelColor))
            setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                mOnDismissListener?.apply {
                    onDismissClick()
                }
                dismiss()
            }

        }
        mView.paishe_text.apply {
            setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                mOnDismissListener?.apply {
                    // Passing 1 lets the listener tell this button apart from the plain confirm
                    // button.
                    onConfirmClick(1)
                }
                dismiss()
            }

        }
    }

    override fun onStart() {
        super.onStart()
        // Measuring with an unspecified spec gives the content's natural height, e.g. with a
        // 2000px screen the cap is 1600px, so 900px content stays 900px and 2500px content is cut
        // to 1600px.
        mView.root_layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val maxHeight = AppUtil.getDisplayH() * 4 / 5
        setDialogHeight(Math.min(maxHeight, mView.root_layout.measuredHeight), Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_tip_app
    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {

    }

    companion object {
        /**
         * 创建提示框
         */
        fun newInstance(content: String,
                        isShowAlpha: Boolean = true,
                        isCancel: Boolean = true,
                        confirmStr: String = "确定",
                        cancelString: String = "取消",
                        confirmColor: Int = R.color.main_color,
                        cancelColor: Int = R.color.black,
                        isHideCancel: Boolean = false,
                        isPaishe: Boolean = false
        ): AppTipDialogFragment {
            // Every option goes into arguments, and onCreate reads them back under the same keys;
            // colour parameters must be resource ids.
            return AppTipDialogFragment().apply {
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
                arguments = bundle
            }
        }
    }
}
