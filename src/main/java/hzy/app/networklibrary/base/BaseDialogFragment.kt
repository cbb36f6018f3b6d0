/*
 * A base DialogFragment that puts subclass content inside a FrameLayout root, drives an
 * EmptyLayout for loading, empty and error states, and adjusts the dialog and host windows.
 * onCreate registers with EventBus, sets a frameless style and builds a main-thread handler bound
 * to the host BaseActivity. onCreateView saves the host's soft-input mode and returns an empty
 * FrameLayout, which initRootLayout fills once. show commits with commitAllowingStateLoss after
 * setting DialogFragment's shown flags by reflection, and onActivityCreated makes the dialog's
 * dismissal post DIS_MSG to the handler, which calls dismissAllowingStateLoss. onDestroy restores
 * the soft-input mode and host alpha, unregisters from EventBus and drops pending handler
 * messages.
 */
package hzy.app.networklibrary.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.EmptyLayout

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Dialog 基类
 */
abstract class BaseDialogFragment : DialogFragment(), BaseView {

    /**
     * Every method has an empty default body, so implementers override only the overloads they
     * need; within this class only onDestroy is invoked, from the fragment's onDestroy.
     */
    interface OnDismissListener {
        fun onDestroy() {}

        fun onConfirmClick() {}

        fun onConfirmClick(type: Int) {}

        fun onConfirmClick(type: Int, info: BaseDataBean) {}

        fun onConfirmClick(info: BaseDataBean) {}

        fun onConfirmClick(info: BaseDataBean, info2: BaseDataBean, content: String) {}

        fun onConfirmClick(type: Int, objectId: Int, userId: Int) {}

        fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {}

        fun onConfirmClick(type: Int, objectData: Any) {}

        fun onConfirmClick(content: String) {}

        fun onConfirmClick(entryType: Int, content: String, contentYouhui: String) {}

        fun onConfirmClick(goodId: Int, goodsAttrId: String, goodsAttrName: String, goodsSpecId: String, goodsSpecName: String, goodsSpecPrice: String) {}

        fun onConfirmClick(content: String, id: Int) {}

        fun onConfirmClick(content: String, contentNumber: String) {}

        fun onConfirmClick(list: ArrayList<KindInfoBean>) {}

        fun onDismissClick() {}
    }

    /**
     * Set to true in onCreateView as soon as the root FrameLayout exists.
     */
    var isInitView = false
    /**
     * Assigned in onCreate by casting the activity, so a host that is not a BaseActivity fails
     * there with ClassCastException.
     */
    lateinit var mContext: BaseActivity
    /**
     * Root returned from onCreateView; initRootLayout adds the inflated layout as its first child,
     * which onResume later reorders.
     */
    lateinit var mView: FrameLayout
    private var mEmptyLayout: EmptyLayout? = null
    /**
     * When true, onDestroy puts the host window alpha back to 1.0 after setDialogHeight or
     * setDefaultHeight dimmed it to 0.8.
     */
    var isClearAlpha: Boolean = true

    //监听回调
    var mOnDismissListener: OnDismissListener? = null

    /**
     * Passed to the EmptyLayout constructor in initRootLayout; subclasses override it to change
     * the default of 1.
     */
    open val relativeWho: Int get() = 1

    fun emptyLayout(): EmptyLayout? {
        return mEmptyLayout
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.show("生命周期-setUserVisibleHint:isVisibleToUser:$isVisibleToUser", this)
    }

    /**
     * With a parent fragment, true only when both the parent and this fragment have
     * userVisibleHint set.
     */
    open fun isUserVisible(): Boolean {
        return if (parentFragment != null) {
            parentFragment!!.userVisibleHint && userVisibleHint
        } else {
            userVisibleHint
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        LogUtil.show("生命周期-onAttach", this)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        LogUtil.show("生命周期-onAttachFragment", this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.show("生命周期-onCreate", this)
        // Paired with unRegister in onDestroy; eventInfo supplies the subscriber method this
        // registration needs.
        EventBusUtil.register(this)
        // The style has to be set here, before the dialog is created in the lifecycle.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle)
        mContext = activity as BaseActivity
        // Built before onActivityCreated, which takes the dismiss message from this handler.
        mHandler = BaseHandler(mContext, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        LogUtil.show("生命周期-onCreateView", this)
        // The saved mode is restored in onDestroy; the host is set to ADJUST_NOTHING so only the
        // dialog window resizes for the keyboard.
        softInputMode = mContext.window?.attributes?.softInputMode
        mContext.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        mView = FrameLayout(mContext)
        isInitView = true
        return mView
    }

    /**
     * Hides the keyboard when an EditText holds focus, then dismisses allowing state loss, so a
     * call after state saving does not throw.
     */
    override fun dismiss() {
        if (dialog != null && dialog.window != null) {
            val view = dialog.window.currentFocus
            if (view != null && view is EditText) {
                AppUtil.hideSoft(view)
            }
        }
        super.dismissAllowingStateLoss()
    }

    /**
     * Needs the dialog to exist; for example setDialogHeight(600) gives a full-width,
     * 600-pixel-high window at the bottom with AnimToUp, and dims the host to 0.8 unless
     * isShowAlpha is false.
     */
    fun setDialogHeight(height: Int, gravity: Int = Gravity.BOTTOM, width: Int = WindowManager.LayoutParams.MATCH_PARENT, styleAnim: Int = R.style.AnimToUp, x: Int = 0, y: Int = 0, isShowAlpha: Boolean = true) {
        dialog.window.setWindowAnimations(styleAnim)
        val params = dialog.window.attributes
        params.width = width
        params.height = height
        params.gravity = gravity
        params.x = x
        params.y = y
        dialog.window.attributes = params
        if (isShowAlpha) {
            mContext.window?.attributes?.let {
                it.alpha = 0.8f
                mContext.window?.attributes = it
            }
        }
    }

    /**
     * Same as setDialogHeight with full display height, bottom gravity and no offsets.
     */
    fun setDefaultHeight(isShowAlpha: Boolean = true) {
        dialog.window.setWindowAnimations(R.style.AnimToUp)
        val params = dialog.window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = AppUtil.getDisplayH()
        params.gravity = Gravity.BOTTOM
        dialog.window.attributes = params
        if (isShowAlpha) {
            mContext.window?.attributes?.let {
                it.alpha = 0.8f
                mContext.window?.attributes = it
            }
        }
    }

    /**
     * Stays null until onCreateView records the host's mode.
     */
    private var softInputMode: Int? = null

    //初始化
    var isInitRoot: Boolean = false
    abstract fun getEmptyLayout(): View
    abstract fun getLayoutId(): Int
    abstract fun initView(mView: View)

    //数据
    private var keywordSearch = ""
    open fun setKeyWord(keyword: String?) {
        keywordSearch = keyword ?: ""
    }

    open fun getKeyWord(): String {
        return keywordSearch
    }

    /**
     * Runs once per fragment because of isInitRoot; later calls return at once.
     */
    fun initRootLayout() {

        LogUtil.show("生命周期-initRootLayout执行===isInitRoot:$isInitRoot", this)
        if (isInitRoot) {
            return
        }
        // Inflated with no parent, so the XML root's layout_ attributes are not applied.
        val mShowView = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        mView.addView(mShowView)
        // The retry listener forwards to this fragment's retry(), which subclasses override.
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), relativeWho)
        mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseDialogFragment.retry()
            }
        })
        // Subclasses receive the root FrameLayout, not the inflated child.
        initView(mView)
        isInitRoot = true
    }

    open fun retry() {
    }

    //弹出键盘操作
    open fun showKeyBoard(isShow: Boolean, height: Int) {
    }

    //加载
    open fun showEmptyLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout?.showLoading()
        }
    }

    override fun emptyLoadingIsVisible(): Boolean {
        return if (mEmptyLayout != null) {
            mEmptyLayout!!.isShowLoading
        } else false
    }

    //内容
    private fun emptyContentVisible(): Boolean {
        return if (mEmptyLayout != null) {
            mEmptyLayout!!.isShowContent
        } else false
    }

    /**
     * Switches to content only while loading is showing; an empty or error state already shown
     * stays.
     */
    override fun showEmptyContentView() {
        if (emptyLoadingIsVisible() && mEmptyLayout != null) {
            mEmptyLayout?.showContent()
        }
    }

    //没数据
    var pageNum = 1
    var isLastPage = true
    /**
     * Unlike the content and fail views, this shows the empty state whatever is currently
     * displayed.
     */
    open fun showEmptyNoDataView(noDataText: String = getString(R.string.no_data_text), noDataResource: Int = R.drawable.ic_no_data) {
        if (mEmptyLayout != null) {
            mEmptyLayout?.showEmpty(noDataResource, noDataText)
        }
    }

    //错误
    override fun showEmptyFailView(error: String?, failResource: Int) {
        if (emptyLoadingIsVisible() && mEmptyLayout != null) {
            mEmptyLayout?.showError(failResource, error ?: getString(R.string.weizhi_cuowu_text))
        }
    }

    /**
     * Sets mDismissed and mShownByMe as DialogFragment.show would, then commits allowing state
     * loss; if reflection throws, the trace is printed and the commit still runs, and a null
     * manager adds nothing.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            //通过反射修改显示状态，以便使用commitAllowingStateLoss提交
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown.set(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val ft = manager?.beginTransaction()
        ft?.add(this, tag)
        ft?.commitAllowingStateLoss()
    }

    /**
     * showsDialog is off while super runs, so the superclass skips its dialog setup; it is
     * switched back on and the setup repeated here with different dismissal wiring.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if (showsDialog) {
            showsDialog = false
        }
        super.onActivityCreated(savedInstanceState)
        showsDialog = true
        if (dialog == null) {
            return
        }
        val view = view
        if (view != null) {
            if (view.parent != null) {
                throw IllegalStateException("DialogFragment can not be attached to a container view")
            }
            dialog.setContentView(view)
        }
        val activity = activity
        if (activity != null) {
            dialog.setOwnerActivity(activity)
        }
        // With both listeners cleared, closing the dialog reaches the fragment only through the
        // DIS_MSG message below.
        dialog.setOnCancelListener(null)
        dialog.setOnDismissListener(null)
        dialog.setDismissMessage(mHandler?.obtainMessage(DIS_MSG))
        if (savedInstanceState != null) {
            // The key under which DialogFragment saves its dialog state.
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            if (dialogState != null) {
                dialog.onRestoreInstanceState(dialogState)
            }
        }
        LogUtil.show("生命周期-onActivityCreated", this)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.show("生命周期-onStart", this)
    }

    private var firstResume = true
    override fun onResume() {
        super.onResume()
        LogUtil.show("生命周期-onResume", this)
        // On each resume after the first, the first child is removed and re-added at index 0.
        if (!firstResume) {
            val view = mView.getChildAt(0)
            mView.removeView(view)
            mView.addView(view, 0)
        }
        firstResume = false
    }

    override fun onPause() {
        super.onPause()
        LogUtil.show("生命周期-onPause", this)
    }

    override fun onStop() {
        super.onStop()
        LogUtil.show("生命周期-onStop", this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.show("生命周期-onDestroyView", this)
    }

    override fun onDestroy() {
        // The keyboard is hidden for the activity and again for a focused EditText in the dialog.
        AppUtil.hideInput(mContext)
        if (dialog != null && dialog.window != null) {
            val view = dialog.window.currentFocus
            if (view != null && view is EditText) {
                AppUtil.hideSoft(view)
            }
        }
        // Any saved mode is restored, the unspecified 0 too, so the activity does not keep
        // ADJUST_NOTHING.
        if (softInputMode != null) {
            mContext.window?.setSoftInputMode(softInputMode ?: 0)
        }
        super.onDestroy()
        // Listener runs after super.onDestroy.
        mOnDismissListener?.onDestroy()
        LogUtil.show("生命周期-onDestroy", this)
        EventBusUtil.unRegister(this)
        if (isClearAlpha) {
            // Alpha is only reset while the host activity is still alive.
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                val lp = mContext.window.attributes
                lp.alpha = 1.0f//背景透明度
                mContext.window.attributes = lp
            }
        }
        // Drops a pending DIS_MSG so the handler never dismisses a destroyed fragment.
        mHandler?.removeCallbacksAndMessages(null)
    }

    override fun onDetach() {
        super.onDetach()
        LogUtil.show("生命周期-onDetach", this)
    }


    //刷新事件
    open fun requestSearchData(isFirst: Boolean) {
    }

    open fun clickBottomRefresh() {
    }

    /**
     * Empty subscriber in the base class, so the EventBus registration in onCreate has a
     * subscriber method even when subclasses add none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaseEvent) {

    }

    //处理么有点击关闭的操作弹框
    companion object {
        /**
         * BaseHandler acts only on DIS_MSG.
         */
        const val DIS_MSG = 2020
        const val CANCEL_MSG = 2021
    }

    private var mHandler: BaseHandler? = null

    /**
     * Holds the activity and fragment weakly so queued messages do not keep them alive; a message
     * is ignored once either has been collected.
     */
    private class BaseHandler(mContext: BaseActivity, instance: BaseDialogFragment) : Handler(Looper.getMainLooper()) {
        private var weakReferenceActivity: WeakReference<BaseActivity>? = null
        private var weakReferenceFragment: WeakReference<BaseDialogFragment>? = null

        init {
            this.weakReferenceActivity = WeakReference(mContext)
            this.weakReferenceFragment = WeakReference(instance)
        }

        override fun handleMessage(msg: Message?) {
            val activity = weakReferenceActivity?.get()
            val fragment = weakReferenceFragment?.get()
            if (activity != null && fragment != null && msg != null) {
                if (msg.what == DIS_MSG) {
                    fragment.dismissAllowingStateLoss()
                }
            }
        }
    }
}
