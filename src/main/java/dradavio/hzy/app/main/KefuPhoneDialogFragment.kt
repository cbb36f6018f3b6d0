/*
 * Shows a dialog with two customer-service contact rows and a close icon. newInstance stores
 * entryType and isCancel in the arguments, onCreate reads them back, and initView uses isCancel to
 * decide whether touching outside or pressing back closes the dialog. Tapping a row reports a
 * Constant code through mOnDismissListener, then dismisses. onStart sizes the dialog to the
 * measured height of its content.
 */
package dradavio.hzy.app.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import dradavio.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil

/**
 * 联系客服弹框
 */
class KefuPhoneDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * With the defaults, entryType is 0 and the dialog can be cancelled.
         */
        fun newInstance(entryType: Int = 0, isCancel: Boolean = true): KefuPhoneDialogFragment {
            val fragment = KefuPhoneDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    private var entryType = 0
    private var isCancel = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mBundle = arguments
        // If no arguments are attached, the field defaults of 0 and true stay in effect.
        if (mBundle != null) {
            entryType = mBundle.getInt("entryType")
            isCancel = mBundle.getBoolean("isCancel")

        }
    }

    /**
     * Nothing happens until isInitView is set; after that, the root layout is built the first time
     * the fragment becomes visible, if it was not built already.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isVisibleToUser && !isInitRoot) {
            this.initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The root layout is built and initData runs before mView is returned, so the returned view is
     * the one the base class set up.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        this.initRootLayout()
        initData()
        return mView
    }

    /**
     * 获取页面布局
     */
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_kefu_phone
    }

    /**
     * 初始化页面
     */
    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)

        // Returning true consumes the back key, so back closes the dialog only when isCancel is
        // true; every other key falls through with false.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                true
            } else {
                false
            }
        }

        mView.findViewById<ImageView>(R.id.cancel_img).setOnClickListener {
            dismiss()
        }

        mView.findViewById<LinearLayout>(R.id.kefu_layout).setOnClickListener {
            // A fast repeat tap returns early, so the listener is not notified twice and dismiss
            // is not called twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The listener is nullable, so if none is set the row only closes the dialog.
            mOnDismissListener?.onConfirmClick(Constant.KEFU_PHONE)
            dismiss()
        }

        mView.findViewById<LinearLayout>(R.id.kefu_anquan_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Same flow as the first row, but it reports the other code, so the listener can tell
            // which row was tapped.
            mOnDismissListener?.onConfirmClick(Constant.KEFU_PHONE_ANQUAN)
            dismiss()
        }
    }


    /**
     * 按内容高度设置弹框高度
     */
    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs (a spec of 0 is UNSPECIFIED), so measuredHeight
        // is the content's own height rather than a height limited by the window.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)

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
