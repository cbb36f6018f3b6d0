/*
 * Fragment that shows a text label. Clicking the label can open a confirmation dialog whose
 * confirm button logs out to the login screen. Text and entry type are stored by newInstance and
 * read back in onCreate. The root layout is built lazily: in onCreateView if the fragment is
 * already visible, otherwise in setUserVisibleHint when it becomes visible. The entry type decides
 * whether a top spacer is shown with a margin equal to the status bar height.
 */
package dradavio.hzy.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import dradavio.hzy.app.R
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.login.LoginLayoutActivity
import dradavio.hzy.app.login.LoginUtil
import dradavio.hzy.app.util.isNoLoginToLogin
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.TextViewApp

class TempFragment : BaseFragment() {
    private var entryType = 0
    private var text = ""
    override fun getLayoutId(): Int = R.layout.temp_fragment_temp

    override fun initData() {
    }

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            entryType = bundle.getInt("entryType")
            // A "text" entry is required here, since the !! throws when it is absent; newInstance
            // always stores one.
            text = bundle.getString("text")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Both branches return mView. Only a fragment that is already visible builds its root
        // layout here; the others wait for setUserVisibleHint.
        return if (isUserVisible()) {
            initRootLayout()
            mView
        } else {
            mView
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes that arrive before the view exists are ignored. The isInitRoot check
        // stops initRootLayout from running again once the root has been built.
        if (!isInitView) return
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        // With ENTRY_TYPE_MAIN, which is the default, the spacer is shown and pushed down by the
        // status bar height so the content starts below the status bar. With any other value the
        // spacer is removed from the layout.
        if (entryType == ENTRY_TYPE_MAIN) {
            mView.findViewById<View>(R.id.view_temp).visibility = View.VISIBLE
            viewSetLayoutParamsMarginLinear(mView.findViewById<View>(R.id.view_temp), 0, AppUtil.getStatusHeight(mContext), 0, 0)
        } else {
            mView.findViewById<View>(R.id.view_temp).visibility = View.GONE
        }
        mView.findViewById<TextViewApp>(R.id.temp_text).text = text
        mView.findViewById<TextViewApp>(R.id.temp_text).setOnClickListener {
            // Clicks for which isFastClick() returns true are dropped, so a quick double tap
            // cannot open two dialogs.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The logout dialog appears only when isNoLoginToLogin() returns true.
            if (mContext.isNoLoginToLogin()) {
                val appTipDialogFragment = AppTipDialogFragment.newInstance("确定退出当前账号吗？")
                appTipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    // On confirm, stored login data is cleared and the login screen is opened, as
                    // in AppBaseActivity.tokenInvalid. The hosting activity is then finished as
                    // well.
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        LoginUtil.clearLoginInfo(mContext)
                        LoginLayoutActivity.newInstance(mContext, 1, 0, false, false)
                        mContext.finish()
                    }
                }
                appTipDialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
    }

    companion object {
        /**
         * Both values travel in the arguments bundle, so onCreate can read them again after the
         * fragment is recreated.
         */
        fun newInstance(text: String, entryType: Int = ENTRY_TYPE_MAIN): TempFragment {
            val fragment = TempFragment()
            val bundle = Bundle()
            bundle.putString("text", text)
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }

        const val ENTRY_TYPE_NORMAL = 0

        /**
         * 顶部视图留出状态栏高度
         */
        const val ENTRY_TYPE_MAIN = 1
    }
}
