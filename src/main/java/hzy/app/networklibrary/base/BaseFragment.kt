/*
 * Wraps each subclass page in an empty FrameLayout that onCreateView creates, then fills it only
 * when the subclass calls initRootLayout; that call must come after onCreate has set mContext and
 * after onCreateView has set mView. initRootLayout inflates the subclass layout, builds an
 * EmptyLayout from getEmptyLayout and getRelativeWho, and then runs initView and initData in that
 * order. The EmptyLayout switches between loading, content, empty and error states. The content
 * and error switches happen only while loading is showing. The fragment is registered with
 * EventBus in onCreate and unregistered in onDestroy, and every lifecycle override logs itself.
 */
package hzy.app.networklibrary.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.EmptyLayout
import hzy.app.networklibrary.view.FootNoDataLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  名称:  BaseFragment
 *
 *  Fragment基类
 *
 */
abstract class BaseFragment : Fragment(), BaseView {

    /**
     * The root returned from onCreateView, replaced by a new FrameLayout each time the view is
     * recreated; reading it before the first onCreateView throws because it is lateinit.
     */
    lateinit var mView: FrameLayout
    /**
     * Set in onCreate by casting the host activity, so the fragment must be hosted by a
     * BaseActivity; until then any use throws.
     */
    lateinit var mContext: BaseActivity
    var isInitRoot: Boolean = false//是否已经初始化root
    var isInitView: Boolean = false//是否已经初始化布局
    /**
     * Never null: setKeyWord stores "" when given null.
     */
    private var keywordSearch: String = ""
    var pageNum: Int = 1
    var isLastPage: Boolean = true
    /**
     * True between onAttach and onDetach.
     */
    var isAttach: Boolean = false //是否依附于Activity,在onAttach和onDetach中标记


    /**
     * Returns null until initRootLayout has run for the first time.
     */
    fun emptyLayout(): EmptyLayout? {
        return mEmptyLayout
    }

    private var mEmptyLayout: EmptyLayout? = null
    private var mViewBottom: View? = null

    /**
     * Built lazily on first call and reused afterwards, so every caller gets the same view; it
     * needs mContext and so must not be called before onCreate.
     */
    fun getViewBottom(): View {
        if (mViewBottom == null)
            mViewBottom = FootNoDataLayout(mContext, null)
        return mViewBottom!!
    }

    /**
     * 获取展示的布局ID
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化View
     */
    abstract fun initView(mView: View)

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 得到空状态的布局
     */
    abstract fun getEmptyLayout(): View

    /**
     * 空状态布局的相对位置 - 可重写
     */
    open fun getRelativeWho(): Int {
        // Passed unchanged as the third EmptyLayout constructor argument in initRootLayout.
        return 1
    }

    /**
     * 重试 - 可重写
     */
    open fun retry() {

    }

    /**
     * 重新搜索数据 - 可重写
     */
    open fun requestSearchData(isFirst: Boolean) {

    }

    /**
     * 更多-底部刷新 - 可重写
     */
    open fun clickBottomRefresh() {

    }


    /**
     * 不允许获地位权限
     */
    open fun isDisallowGeoLocation(): Boolean = false

    /**
     * 生命周期 - show-hide
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.show("生命周期-onHiddenChanged:hidden:$hidden", this)
    }

    /**
     * 生命周期 - 是否显示
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.show("生命周期-setUserVisibleHint:isVisibleToUser:$isVisibleToUser", this)
    }

    /**
     * 生命周期-onAttach
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttach = true
        LogUtil.show("生命周期-onAttach", this)
    }

    /**
     * 生命周期-onAttachFragment
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        LogUtil.show("生命周期-onAttachFragment", this)
    }


    /**
     * 生命周期-初始化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.show("生命周期-onCreate", this)
        EventBusUtil.register(this)
        // Runs after EventBus registration, so the fragment is already subscribed when this cast
        // is attempted.
        mContext = activity!! as BaseActivity
    }

    /**
     * 生命周期-onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.show("生命周期-onCreateView", this)
        this.mView = FrameLayout(mContext)
        // Until initRootLayout runs, the returned FrameLayout is empty and the subclass content is
        // not shown.
        isInitRoot = false
        isInitView = true
        return mView
    }

    /**
     * 生命周期-onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.show("生命周期-onViewCreated", this)
    }

    /**
     * 生命周期-用户是否可见
     */
    open fun isUserVisible(): Boolean {
        // Visible only if this fragment's hint and its direct parent's hint are both true, e.g.
        // parent false and own true gives false; only one level of parent is checked.
        val visible: Boolean
        val parentFragment = parentFragment
        if (parentFragment != null) {
            visible = parentFragment.userVisibleHint && userVisibleHint
        } else {
            visible = userVisibleHint
        }
        LogUtil.show("生命周期-isUserVisible:$visible", this)
        return visible
    }

    /**
     * 网络部分 - 设置关键字
     */
    open fun setKeyWord(keyword: String?) {
        this.keywordSearch = keyword ?: ""
    }

    /**
     * 网络部分 - 获取关键字
     */
    open fun getKeyWord(): String {
        return keywordSearch
    }


    /**
     * 初始化root布局
     */
    fun initRootLayout() {
        LogUtil.show("生命周期-initRootLayout执行===isInitRoot:$isInitRoot", this)
        // This guard makes repeated calls harmless, and initRootLayout inflates once per fragment
        // view. isInitRoot is reset in onCreateView, so the layout is added again to each fresh
        // empty FrameLayout.
        if (isInitRoot) return
        // Inflating with a null root means the root element's layout_ attributes are not applied
        // when it is added to mView.
        val view = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        mView.addView(view)
        // Created after the content is attached, from the subclass's empty-state view; the state
        // methods below do nothing until this exists.
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho())
        // Routes the EmptyLayout retry action to the overridable retry(), which does nothing by
        // default.
        mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseFragment.retry()
            }
        })
        // initView receives the wrapping FrameLayout, not the inflated layout, so lookups search
        // inside the added content.
        initView(mView)
        // Setting the flag before initData means that a call back into initRootLayout from
        // initData returns at the guard.
        isInitRoot = true
        initData()
    }

    /**
     * 页面信息 - 展示加载框
     */
    open fun showEmptyLoading() {
        if (mEmptyLayout != null) mEmptyLayout!!.showLoading()
    }

    override fun emptyLoadingIsVisible(): Boolean {
        // Reports false before initRootLayout has created the EmptyLayout.
        return if (mEmptyLayout != null) mEmptyLayout!!.isShowLoading else false
    }

    /**
     * 状态信息 - 内容是否显示出来
     */
    fun emptyContentVisible(): Boolean {
        var f = false
        if (mEmptyLayout != null) f = mEmptyLayout!!.isShowContent
        return f
    }

    /**
     * 状态信息 - 是否无数据
     */
    fun emptyNoDataVisible(): Boolean {
        var f = false
        if (mEmptyLayout != null) f = mEmptyLayout!!.isShowEmpty
        return f
    }

    /**
     * 页面信息 - 展示有内容
     */
    override fun showEmptyContentView() {
        // Switches to content only while loading is showing, so an empty or error state already on
        // screen is left in place.
        if (emptyLoadingIsVisible()) {
            if (mEmptyLayout != null) mEmptyLayout!!.showContent()
        }
    }

    /**
     * 页面信息 - 展示没有内容
     * @param noDataText 没有内容文本信息
     * @param noDataResource 没有内容对应图片资源id
     */
    open fun showEmptyNoDataView(noDataText: String = getString(R.string.no_data_text), noDataResource: Int = R.drawable.ic_no_data) {
        // Unlike the content and fail switches, this one does not require loading to be visible.
        // The default text uses getString, which needs the fragment to be attached.
        mEmptyLayout?.showEmpty(noDataResource, noDataText)
    }

    /**
     * 页面信息 - 展示失败布局
     */
    override fun showEmptyFailView(error: String?, failResource: Int) {
        if (emptyLoadingIsVisible()) {
            // A null error falls back to the generic unknown-error string; the change is skipped
            // unless loading is currently shown.
            if (mEmptyLayout != null) mEmptyLayout!!.showError(failResource, error ?: getString(R.string.weizhi_cuowu_text))
        }
    }

    /**
     * 生命周期 - 初始化
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.show("生命周期-onActivityCreated", this)
    }

    /**
     * 生命周期-开始
     */
    override fun onStart() {
        super.onStart()
        LogUtil.show("生命周期-onStart", this)
    }

    /**
     * 生命周期-可见
     */
    override fun onResume() {
        super.onResume()
        LogUtil.show("生命周期-onResume", this)
    }

    /**
     * 生命周期-不可见
     */
    override fun onPause() {
        super.onPause()
        LogUtil.show("生命周期-onPause", this)
    }

    /**
     * 生命周期-结束
     */
    override fun onStop() {
        super.onStop()
        LogUtil.show("生命周期-onStop", this)
    }

    /**
     * 生命周期-销毁view
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.show("生命周期-onDestroyView", this)
    }

    /**
     * 生命周期-销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.show("生命周期-onDestroy", this)
        // Matches the registration in onCreate, so events stop arriving once the fragment is
        // destroyed.
        EventBusUtil.unRegister(this)
    }

    /**
     * 生命周期-onDetach
     */
    override fun onDetach() {
        super.onDetach()
        isAttach = false
        LogUtil.show("生命周期-onDetach", this)
    }


    /*-----------------------------------事件处理------------------------------------**/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaseEvent) {

    }

}
