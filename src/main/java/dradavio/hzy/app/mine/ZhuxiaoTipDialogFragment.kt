/*
 * Shows a centered confirm/cancel dialog whose cancelability is set when it is created.
 * newInstance stores isCancel in the arguments. onCreate reads it back, and initView uses it for
 * both outside touches and the back key. Confirm and cancel each notify the optional
 * mOnDismissListener, through onConfirmClick or onDismissClick, and then dismiss. In onStart the
 * dialog is sized to its measured content height, capped at four fifths of the screen height.
 */
package dradavio.hzy.app.mine

import android.content.DialogInterface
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
import kotlinx.android.synthetic.main.mine_fragment_dialog_zhuxiao_tip.view.*

/**
 * 注销
 */
class ZhuxiaoTipDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The default false gives a dialog that cannot be closed by an outside touch or the back
         * key.
         */
        fun newInstance(isCancel: Boolean = false): ZhuxiaoTipDialogFragment {
            val fragment = ZhuxiaoTipDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView!!.root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_dialog_zhuxiao_tip
    }

    // This true stays only when the fragment has no arguments. Built through newInstance, it
    // always takes the stored value.
    private var isCancel = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists, so nothing happens until isInitView is set.
        // After that, the root is set up at most once, guarded by isInitRoot.
        if (!isInitView) return
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root and data are set up here as soon as the base class has built the view, and
        // mView is returned as the dialog's content.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        // With isCancel false, touches outside the dialog do not close it.
        dialog!!.setCanceledOnTouchOutside(isCancel)
        // back key is swallowed while the dialog is not cancelable
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { di, keyCode, event ->
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        })
        // The text may not be wider than the screen minus 24 dp on each side and 12 dp of inner
        // padding on each side. If dp2px(24f) is 72 and dp2px(12f) is 36, a 1080 px wide screen
        // gives 1080 − 144 − 72 = 864 px.
        mView.content_text.setMaxWidth(
            AppUtil.getDisplayW() -
                    AppUtil.dp2px(24f) * 2 - AppUtil.dp2px(12f) * 2
        )

        mView.confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) return
                // The listener is optional, and the dialog is dismissed whether or not one is set.
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick()
                }
                dismiss()
            }
        })
        mView.cancel_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) return
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick()
                }
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Measuring with UNSPECIFIED gives the content's natural height, which is used as the
        // dialog height.
        mView!!.root_layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Integer math: on a 2000 px tall screen the cap is 1600 px, so 900 px of content stays
        // 900, while 2400 px is cut to 1600.
        val dialogMaxH = 4 * AppUtil.getDisplayH() / 5
        val dialogH = Math.min(dialogMaxH, mView!!.root_layout.measuredHeight)
        setDialogHeight(dialogH, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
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
}
