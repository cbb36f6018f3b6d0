/*
 * Implements a pull-to-refresh header for the SmartRefresh layout. It shows an arrow image, a
 * progress view and a tip text, and swaps them as the layout reports refresh states. The
 * constructor inflates the layout and loads five tip strings once. After that, onStateChanged sets
 * visibility, text and arrow rotation for each state, and onFinish sets the success or failure
 * text. The only state carried between callbacks is the arrow's selected flag, which records that
 * the arrow was turned to 180 degrees so a later pull-down can turn it back.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.LogUtil

class CustomRefreshHeader : LinearLayout, RefreshHeader {
    private lateinit var view: View
    private lateinit var gifImage: View
    /**
     * Arrow image; its isSelected flag is used only as a marker that it currently sits rotated by
     * 180 degrees.
     */
    private lateinit var norImage: View
    private lateinit var refreshText: TextView
    /**
     * Tip texts stay empty until init reads them from string resources.
     */
    private var REFRESH_HEADER_PULLDOWN: String = ""
    private var REFRESH_HEADER_REFRESHING: String = ""
    private var REFRESH_HEADER_RELEASE: String = ""
    private var REFRESH_HEADER_FINISH: String = ""
    private var REFRESH_HEADER_FAILED: String = ""

    /**
     * Delegates to the two-argument constructor, so init runs exactly once for either constructor.
     */
    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(mContext: Context) {
        REFRESH_HEADER_PULLDOWN = mContext.getString(R.string.xiala_tip_refresh_header)
        REFRESH_HEADER_REFRESHING = mContext.getString(R.string.shuaxinzhong_tip_refresh_header)
        REFRESH_HEADER_RELEASE = mContext.getString(R.string.shifang_tip_refresh_header)
        REFRESH_HEADER_FINISH = mContext.getString(R.string.shuaxin_wancheng_refresh_header)
        REFRESH_HEADER_FAILED = mContext.getString(R.string.shuaxin_shibai_refresh_header)
        // Inflating with this as root attaches the layout and returns this header itself, so view
        // refers to the header and not to the layout's own root.
        view = LayoutInflater.from(mContext).inflate(R.layout.refresh_header, this)
        // Deferred with post so it runs after the header has been added to a parent; the null
        // check covers the case where it still has no layout params then.
        view!!.post {
            if (view!!.layoutParams != null) {
                view!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        gifImage = view.findViewById<ProgressWheel>(R.id.gif_image)
        refreshText = view.findViewById<TextViewApp>(R.id.refresh_tip_text)
        norImage = view.findViewById<ImageView>(R.id.normal_image)

    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move along with the content as it is pulled, instead of
        // staying fixed behind it.
        return SpinnerStyle.Translate
    }

    override fun getView(): View {
        return this
    }

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    /**
     * The returned 100 is the time in milliseconds the library keeps the finish or failure text
     * visible before it retracts the header.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        LogUtil.show("=========================刷新finissh====================$success")
        if (success) {
            refreshText.text = REFRESH_HEADER_FINISH
        } else {
            refreshText.text = REFRESH_HEADER_FAILED
        }
        return 100
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout?,
        oldState: RefreshState?,
        newState: RefreshState?
    ) {

        newState?.let {
            when (it) {
                // Hides everything and clears the arrow flag, so the next pull starts without a
                // back rotation; the progress view is GONE, while the arrow and text are INVISIBLE
                // and keep their space.
                RefreshState.None -> {
                    LogUtil.show("=========================刷新None")
                    gifImage.visibility = View.GONE
                    norImage.visibility = View.INVISIBLE
                    refreshText.visibility = View.INVISIBLE
                    norImage.isSelected = false
                }

                RefreshState.PullDownToRefresh -> {   //下拉
                    LogUtil.show("=========================下拉刷新")

                    resetView()
                    norImage.visibility = View.VISIBLE
                    // Rotates back only if the arrow was flipped earlier. For example, a drag past
                    // the threshold sets the flag in ReleaseToRefresh and turns the arrow 0 to
                    // 180; dragging back below the threshold then turns it 180 to 0.
                    if (norImage.isSelected) {
                        ViewAnimator.animate(norImage).rotation(180f, 0f).duration(300).start()
                    }
                    refreshText.text = REFRESH_HEADER_PULLDOWN
                }

                RefreshState.ReleaseToRefresh -> {   //释放  事件
                    LogUtil.show("=========================释放去刷新")
                    resetView()
                    norImage.visibility = View.VISIBLE
                    // The flag is set before the animation so the next PullDownToRefresh knows to
                    // reverse it.
                    norImage.isSelected = true
                    ViewAnimator.animate(norImage).rotation(0f, 180f).duration(300).start()
                    refreshText.text = REFRESH_HEADER_RELEASE
                }

                RefreshState.Refreshing -> {   //刷新中
                    // Clearing the flag here stops a post-refresh pull from animating an arrow
                    // that was never flipped again.
                    norImage.isSelected = false
                    resetView()
                    gifImage.visibility = View.VISIBLE

                    refreshText.text = REFRESH_HEADER_REFRESHING
                }

                // Views are left unchanged here, because onFinish has already put the result text
                // in place.
                RefreshState.RefreshFinish -> {
                    LogUtil.show("=========================刷新完成")

                }

                else -> {
                }
            }

        }
    }

    override fun onReleasing(
        percent: Float,
        offset: Int,
        headerHeight: Int,
        maxDragHeight: Int
    ) {

    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onPullingDown(
        percent: Float,
        offset: Int,
        headerHeight: Int,
        extendHeight: Int
    ) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onRefreshReleased(
        refreshLayout: RefreshLayout?,
        headerHeight: Int,
        extendHeight: Int
    ) {

    }

    /**
     * Shared reset for the pull, release and refreshing states: it hides both images and shows the
     * text, and each caller then reveals the one image it needs.
     */
    private fun resetView() {
        gifImage.visibility = View.GONE
        norImage.visibility = View.GONE
        refreshText.visibility = View.VISIBLE
    }
}
