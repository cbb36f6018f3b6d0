/*
 * Hosts a subclass layout in a bottom-sheet dialog, with an EmptyLayout that switches between
 * loading, content, no-data and error states. onCreate registers with EventBus, sets the frameless
 * style, takes the host BaseActivity and creates the dismiss handler. onCreateView saves the
 * host's soft-input mode and returns an empty FrameLayout; the subclass later calls initRootLayout
 * to inflate its layout into it once. onActivityCreated attaches the dialog so that a dismiss
 * posts DIS_MSG to the handler, which removes the fragment. onDestroy restores the keyboard mode
 * and window alpha, unregisters from EventBus and clears pending messages.
 */
package hzy.app.networklibrary.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.design.widget.BottomSheetDialogFragment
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
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * BottomSheetDialogFragment 基类
 */
abstract class BaseSheetDialogFragment : BottomSheetDialogFragment(), BaseView {
    /**
     * Assigned in onCreate by casting activity, so the host must be a BaseActivity or onCreate
     * throws ClassCastException; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: BaseActivity

    /**
     * Never null: setKeyWord turns a null keyword into an empty string.
     */
    private var keywordSearch = ""//搜索【关键字】
    /**
     * Held only for subclasses; nothing in this class reads or changes pageNum or isLastPage.
     */
    var pageNum = 1
    var isLastPage = true//列表接口分页数据使用==是否是最后一页
    /**
     * Captured in onCreateView before the host window is forced to adjust-nothing, and written
     * back in onDestroy; stays null if the host had no window, and then no restore happens.
     */
    private var softInputMode: Int? = null

    /**
     * Lets onResume skip the first resume and re-attach the content view only on later resumes.
     */
    private var isFirstResume = true
    var isInitRoot = false
    var isInitView = false
    /**
     * Rebuilt on every onCreateView; initRootLayout and onResume both require it to be set first.
     */
    lateinit var mView: FrameLayout


    /**
     * When true, onDestroy sets the host window alpha back to 1 after setDefaultHeight or
     * setDialogHeight dimmed it to 0.8.
     */
    var isClearAlpha: Boolean = true//销毁时是否恢复背景的透明度

    /**
     * Null until initRootLayout runs, so every empty-state method below does nothing through its
     * safe call before then.
     */
    private var mEmptyLayout: EmptyLayout? = null//空页面控制(内容、加载中、出错、无数据)
    private var mHandler: BaseHandler? = null

    companion object {
        /**
         * The `what` of the dismiss message that onActivityCreated gives the dialog and
         * BaseHandler acts on.
         */
        const val DIS_MSG = 2020
        const val CANCEL_MSG = 2021
    }

    fun emptyLayout(): EmptyLayout? {
        return mEmptyLayout
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.show("生命周期-setUserVisibleHint:isVisibleToUser:$isVisibleToUser", this)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        LogUtil.show("生命周期-onAttach", this)
    }

    override fun onAttachFragment(childFragment: Fragment?) {
        super.onAttachFragment(childFragment)
        LogUtil.show("生命周期-onAttachFragment", this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.show("生命周期-onCreate", this)
        EventBusUtil.register(this)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle)
        this.mContext = activity!! as BaseActivity
        // Must exist before onActivityCreated, which takes the dismiss message from this handler.
        mHandler = BaseHandler(mContext, this )
    }

    /**
     * Runs on the main looper and keeps only weak references, so a queued message does not keep
     * the activity or the fragment alive.
     */
    private class BaseHandler(mContext: BaseActivity, instance: BaseSheetDialogFragment):Handler(Looper.getMainLooper()){
        private val weakReferenceActivity: WeakReference<BaseActivity?> = WeakReference<BaseActivity?>(mContext)
        private val weakReferenceFragment = WeakReference<BaseSheetDialogFragment?>(instance)

        override fun handleMessage(msg: Message?) {
            var activity = weakReferenceActivity.get()
            var fragment = weakReferenceFragment.get()
            // Acts only while both are still reachable, and only for DIS_MSG; any other message is
            // ignored.
            if (activity != null && fragment != null) {
                if (msg != null && msg.what == DIS_MSG) {
                    // Removes the fragment when the dialog closes by itself (back key, outside
                    // touch, Dialog.dismiss), because onActivityCreated cleared the fragment's own
                    // dismiss listener.
                    fragment.dismissAllowingStateLoss()
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.show("生命周期-onCreateView", this)
        softInputMode = mContext.window?.attributes?.softInputMode
        // Both the host window and the dialog window are set to adjust-nothing, so an open
        // keyboard neither resizes nor pans either of them.
        mContext.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // An empty container; the subclass layout goes in later through initRootLayout, not here.
        mView = FrameLayout(mContext)
        isInitView = true

        return mView
    }


    /**
     * 是否选中(当有多层fragment时或ViewPager嵌套时，可以使用)
     */
    open fun isUserVisible(): Boolean {
        // True only when both hints are true: for example, parent hint false and own hint true
        // gives false.
        return if (parentFragment != null) {
            parentFragment!!.userVisibleHint && userVisibleHint
        } else {
            userVisibleHint
        }
    }

    /**
     * 设置关键字
     */
    open fun setKeyWord(keyword: String?) {
        this.keywordSearch = keyword ?: ""
    }

    /**
     * 获取关键字
     */
    open fun getKeyWord(): String {
        return this.keywordSearch
    }


    open fun requestSearchData(isFirst: Boolean) {

    }

    open fun showKeyBoard(isShow: Boolean, height: Int) {
    }

    //添加rootLayout
    fun initRootLayout() {
        LogUtil.show("生命周期-initRootLayout执行===isInitRoot:$isInitRoot", this)
        // Keeps the layout from being inflated and the EmptyLayout from being built twice.
        if (isInitRoot) {//页面的view和数据只初始化一次
            return
        }
        // Inflated with no parent and then added, so it becomes child 0 of mView; onResume depends
        // on that index.
        val view = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        mView.addView(view)
        // Built from the subclass's getEmptyLayout and getRelativeWho; its retry button calls this
        // fragment's retry.
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho()).apply {
            setmRetryListener(object : EmptyLayout.onRetryListener {
                override fun retry() {
                    this@BaseSheetDialogFragment.retry()
                }
            })
        }
        // initView receives the FrameLayout, not the inflated view, and runs after mEmptyLayout
        // exists, so it may already call showEmptyLoading.
        initView(mView)
        isInitRoot = true
    }


    open fun getRelativeWho(): Int {
        return 1
    }

    //----------------------------------------空页面===================================================
    /**
     * 页面没有内容时，重新加载数据
     */
    open fun retry() {}


    /**
     * 页面布局
     */
    abstract fun getLayoutId(): Int

    /**
     * 空页面
     */
    abstract fun getEmptyLayout(): View

    /**
     * 初始化页面
     */
    abstract fun initView(mView: View)


    //----------------------------------------dialog高度信息===================================================

    fun setDefaultHeight(isShowAlpha: Boolean = true ) {
        // Reads dialog.window, so call it only once the dialog exists; it makes the dialog full
        // width, AppUtil.getDisplayH tall and anchored to the bottom.
        LogUtil.show("setDefaultHeight===========")
        dialog.window.setWindowAnimations(R.style.AnimToUp)                //设置窗口弹出动画
        val params: WindowManager.LayoutParams = dialog.window.attributes  //获取对话框当前的参数值
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = AppUtil.getDisplayH()
        params.gravity = Gravity.BOTTOM                                    //设置对话框位置
        dialog.window.attributes = params

        // Dims the whole host window to 0.8 alpha; onDestroy undoes this only while isClearAlpha
        // is true.
        if (isShowAlpha) {
            val windowParams = mContext?.window?.attributes
            windowParams?.alpha = 0.8f
            mContext?.window?.attributes = windowParams
        }
    }

    /**
     * @param gravity    位置
     */
    fun setDialogHeight(gravity : Int = Gravity.BOTTOM, width :Int = WindowManager.LayoutParams.MATCH_PARENT , styleAnim : Int = R.style.AnimToUp , x: Int = 0, y: Int = 0, isShowAlpha: Boolean = true  ) {
        // Unlike setDefaultHeight, it leaves the height unchanged; x and y move the window away
        // from the edge given by gravity.
        LogUtil.show("setDialogHeight=========")
        dialog.window.setWindowAnimations(styleAnim)                //设置窗口弹出动画
        val params: WindowManager.LayoutParams = dialog.window.attributes  //获取对话框当前的参数值
        params.width = width
        params.gravity = gravity                                    //设置对话框位置
        params.x = x
        params.y = y
        dialog.window.attributes = params

        if (isShowAlpha) {
            val windowParams = mContext?.window?.attributes
            windowParams?.alpha = 0.8f
            mContext?.window?.attributes = windowParams
        }
    }




    open fun clickBottomRefresh() {}

    // ---------------------------------------------------------------------------------空页面状态==========对外使用方法
    //========================================== 加载中 ============================================
    /**
     * 显示空页面-加载中
     */
    open fun showEmptyLoading() {
        mEmptyLayout?.showLoading()
    }

    /**
     * 是否显示加载中页面
     */
    override fun emptyLoadingIsVisible():Boolean{
        // Reports false while the EmptyLayout is not built yet.
        return mEmptyLayout?.isShowLoading() ?: false
    }
    /**
     * 是否显示内容
     */
    private fun emptyContentVisible():Boolean{
        return mEmptyLayout?.isShowContent() ?: false
    }


    //========================================== 加载到内容 ============================================
    /**
     * 显示空页面    -隐藏全部切换到内容页面
     */
    override fun showEmptyContentView(){
        // Switches to content only from the loading state; if the empty or error view is showing,
        // it stays.
        if(emptyLoadingIsVisible()){//只有加载中时，才允许切换
            mEmptyLayout?.showContent()
        }
    }



    //========================================== 无数据 ============================================
    /**
     * 加载数据后，没有数据时
     */
    open fun showEmptyNoDataView( noDataText: String= getString(R.string.no_data_text) , noDataResource : Int=R.drawable.ic_no_data){
        // Unlike content and fail, this switch happens from any state.
        mEmptyLayout?.showEmpty(noDataResource, noDataText)
    }
    override fun showEmptyFailView(error: String? , failResource: Int ){
        // Same loading-only guard as showEmptyContentView; a null error falls back to the
        // weizhi_cuowu_text string.
        if(emptyLoadingIsVisible()){//只有加载中时，才允许切换
            mEmptyLayout?.showError(failResource, error ?: getString(R.string.weizhi_cuowu_text) )
        }
    }




    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            // Sets DialogFragment's private mDismissed and mShownByMe flags by reflection, as the
            // base show would, so the add can go through commitAllowingStateLoss; if reflection
            // throws, the trace is printed and the commit still runs.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown.set(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With a null manager nothing is added and nothing is shown.
        val ft = manager?.beginTransaction()
        ft?.add(this, tag)
        ft?.commitAllowingStateLoss()
    }

    override fun dismiss() {
        if(dialog != null){
            if(  dialog.window != null ){
                // Hides the keyboard when an EditText in the dialog holds focus; otherwise it
                // would stay up after the sheet closes.
                if(  dialog.window.currentFocus != null  &&  dialog.window.currentFocus is EditText){//dismiss时隐藏输入键盘
                    AppUtil.hideSoft(dialog.window.currentFocus as EditText)
                }
            }
        }
        // Every dismiss goes through the state-loss-tolerant path, so calling it after
        // onSaveInstanceState does not throw.
        super.dismissAllowingStateLoss()
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Clearing showsDialog makes the base onActivityCreated skip its dialog setup, which would
        // make the fragment the cancel and dismiss listener; the flag is set back right away and
        // the setup is repeated below without those listeners.
        if (showsDialog) {
            showsDialog = false
        }
        super.onActivityCreated(savedInstanceState)
        showsDialog = true
        if (dialog == null) return
        val view = view
        if (view != null) {
            if (view.parent != null) {
                throw IllegalStateException("DialogFragment can not be attached to a container view")
            }
            dialog.setContentView(view)
        }
        val activity: Activity? = activity
        if (activity != null) {
            dialog.setOwnerActivity(activity)
        }

        dialog.setOnCancelListener(null)//CancelListener
        dialog.setOnDismissListener(null)//DismissListener
        // Dialog sends this message when it is dismissed; BaseHandler then calls
        // dismissAllowingStateLoss.
        dialog.setDismissMessage(mHandler?.obtainMessage(DIS_MSG))

        if (savedInstanceState != null) {
            // Uses the same bundle key DialogFragment writes when it saves the dialog state.
            val dialogState = savedInstanceState.getBundle("android:savedDialogState");
            if (dialogState != null) {
                dialog.onRestoreInstanceState(dialogState);
            }
        }
        LogUtil.show("生命周期-onActivityCreated", this)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.show("生命周期-onStart", this)
    }


    override fun onResume() {
        super.onResume()
        LogUtil.show("生命周期-onResume", this)

        // On later resumes, such as returning from another screen, the content view is removed and
        // added back at index 0, so it is re-attached without changing its position.
        if(!isFirstResume){//再次显示时，重新添加第一个子View
            var top = mView.getChildAt(0)
            mView.removeView(top)
            mView.addView(top,0)
        }
        isFirstResume = false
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
        // Hides the keyboard for the activity first, then for any EditText still focused in the
        // dialog.
        AppUtil.hideInput(mContext)
        if(dialog != null){
            if(  dialog.window != null ){
                if(  dialog.window.currentFocus != null  &&  dialog.window.currentFocus is EditText){//关闭时隐藏输入键盘
                    AppUtil.hideSoft(dialog.window.currentFocus as EditText)
                }
            }
        }

        // 恢复之前的softInputMode
        if( softInputMode != null ){
            mContext.window?.setSoftInputMode(softInputMode ?: WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED)
        }
        super.onDestroy()
        LogUtil.show("生命周期-onDestroy", this)
        EventBusUtil.unRegister(this)

        if(isClearAlpha){
            // Alpha is restored only while the host is neither finishing nor destroyed.
            if (!mContext.isFinishing()) {
                if (!mContext.isDestroyed()) {
                    val windowParams = mContext.window.attributes
                    windowParams.alpha = 1f
                    mContext.window.attributes = windowParams
                }
            }
        }

        // Drops any DIS_MSG still queued so it cannot arrive after destruction.
        mHandler?.removeCallbacksAndMessages(null)
    }


    override fun onDetach() {
        super.onDetach()
        LogUtil.show("生命周期-onDetach", this)
    }


    /**
     * Empty main-thread handler for BaseEvent; it gives the instance registered in onCreate a
     * subscriber method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaseEvent) {
    }


    // ---------------------------------------------------------------------------------dialog确认的回调
    interface OnDismissListener {
        /**
         * Every overload has an empty default body, so an implementer overrides only the ones its
         * dialog calls.
         */
        fun onConfirmClick(){}
        fun onConfirmClick( content : String ){}
        fun onConfirmClick(type : Int ){}
        fun onConfirmClick(info: BaseDataBean){}
        fun onConfirmClick(content : String , id : Int ){}
        fun onConfirmClick(objectId : Int , replyId : Int , content : String ,ateId : String ,objectType : Int ){}
        fun onConfirmClick(goodId : Int , goodsAttrId : String , goodsAttrName : String ,goodsSpecId : String ,goodsSpecName : String , goodsSpecPrice : String ){}
        fun onConfirmClick( list: ArrayList< KindInfoBean >  ){}
        fun onConfirmClick(type: Int , info: BaseDataBean){}

    }

    /**
     * Nothing in this class calls it; subclasses invoke the matching overload when the user
     * confirms.
     */
    var mOnDismissListener : OnDismissListener? = null//确定点击回调
}
