/*
 * Shows a full-screen PopupWindow holding a loading view with either a spinning wheel or a
 * progress bar, plus a tip text. The content is inflated on the first showDialogLoading call from
 * that call's activity and reused afterwards, along with the one PopupWindow made in init. A show
 * call while the window is already up only swaps the indicator, progress and text.
 * hideDialogLoading dismisses the window if it is showing.
 */
package hzy.app.networklibrary.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import hzy.app.networklibrary.R

/**
 * 加载中
 */
class LayoutDialogLoading(mContext: Context) {

    private var mLoadingTipText: TextView? = null
    private var mPopWindow: PopupWindow? = null
    private var mBGAProgressBar: BGAProgressBar? = null
    private var mProgressWheel: ProgressWheel? = null
    private var mContext: Context? = null

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        this.mContext = mContext
        mPopWindow = PopupWindow()
    }

    /**
     * The inner layout gets an empty click listener so taps on the loading card are consumed and
     * never reach the full-screen content's listener set in showDialogLoading.
     */
    private fun createLoading(activity: Activity, layoutId: Int = R.layout.view_loading) {
        val view = LayoutInflater.from(activity).inflate(layoutId, null)

        // 拦截点击
        view.findViewById<LinearLayout>(R.id.loading_layout_dialog).setOnClickListener { }

        mLoadingTipText = view.findViewById<TextViewApp>(R.id.loading_tip_text_dialog)
        mLoadingTipText?.text = activity.getString(R.string.loading_tip_text_dialog)
        mBGAProgressBar = view.findViewById(R.id.progress_bar_view_loading)
        mProgressWheel = view.findViewById(R.id.progress_wheel_view_loading)
        mPopWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow?.height = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow?.isFocusable = true
        mPopWindow?.isOutsideTouchable = true
        mPopWindow?.setBackgroundDrawable(ColorDrawable())
        mPopWindow?.animationStyle = android.R.style.Animation_Dialog
        mPopWindow?.setContentView(view)
    }

    fun popWindow() = mPopWindow

    fun showDialogLoading(activity: Activity, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int, tipText: String) {

        // Inflation happens once, from the first activity passed; later calls reuse those views
        // even for another activity.
        if (mProgressWheel == null || mBGAProgressBar == null || mLoadingTipText == null) {
            createLoading(activity)
        }

        // Checked after inflation, so the views may still be built for a finishing activity, but
        // nothing is shown.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // Local copies let the fields be smart-cast to non-null below.
        val mProgressWheel = this.mProgressWheel
        val mBGAProgressBar = this.mBGAProgressBar
        val mLoadingTipText = this.mLoadingTipText
        val mPopWindow = this.mPopWindow
        if (mProgressWheel == null || mBGAProgressBar == null || mLoadingTipText == null || mPopWindow == null) {
            return
        }

        // An empty tipText restores the default loading text rather than showing a blank.
        if (tipText.isNotEmpty()) {
            mLoadingTipText?.text = tipText
        } else {
            mLoadingTipText?.text = activity.getString(R.string.loading_tip_text_dialog)
        }

        // 显示
        if (mPopWindow.isShowing == false) {

            if (isShowProgress) { // 进度
                mProgressWheel.visibility = View.GONE
                mBGAProgressBar.visibility = View.VISIBLE
            } else { // 旋转

                mProgressWheel.visibility = View.VISIBLE
                mBGAProgressBar.visibility = View.GONE
            }
            // Progress is set even when the wheel is the visible indicator.
            mBGAProgressBar.setProgress(progress)

            // When touchable, a tap on the full-screen area outside the card hides the dialog;
            // otherwise the window is made unfocusable and taps are swallowed.
            if (isOutsideTouchable) {
                mPopWindow?.isFocusable = true
                mPopWindow?.contentView?.setOnClickListener {
                    hideDialogLoading()
                }
            } else {
                mPopWindow?.isFocusable = false
                // 拦截点击
                mPopWindow?.contentView?.setOnClickListener { }
            }

            // Anchored on the activity's content view and centered, filling the screen because of
            // the MATCH_PARENT size.
            mPopWindow?.showAtLocation(activity.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
        } else {
            if (isShowProgress) { // 进度
                mProgressWheel.visibility = View.GONE
                mBGAProgressBar.visibility = View.VISIBLE
            } else { // 旋转

                mProgressWheel.visibility = View.VISIBLE
                mBGAProgressBar.visibility = View.GONE
            }
            mBGAProgressBar.setProgress(progress)
        }

    }

    fun hideDialogLoading() {
        // 隐藏
        if (mPopWindow != null) {
            try {
                // Any exception from the check or dismiss is printed and dropped, so hiding never
                // throws to the caller.
                if (mPopWindow?.isShowing!!) {
                    mPopWindow?.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
