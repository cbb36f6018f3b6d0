/*
 * Provides a SmartRefreshLayout load-more footer made of a loading image and a status text
 * inflated from R.layout.refresh_footer. Construction loads the three status strings and binds the
 * views, so the lateinit fields are set before any callback runs. onStateChanged toggles
 * visibility as the layout moves between pulling, loading, finishing and idle, and onFinish swaps
 * in the finish or failure text. Most drag and animation callbacks are empty.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

import hzy.app.networklibrary.R

class CustomRefreshFooter
@JvmOverloads constructor(context: Context,      attrs: AttributeSet? = null ) : LinearLayout(context,attrs),RefreshFooter{
    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    private var LOAD_HEADER_LOADING = ""
    private var LOAD_HEADER_FINISH =""
    private var LOAD_HEADER_FAILED =""
    private lateinit var view: View
    private lateinit var loadingImg:View
    private lateinit var loadText:TextView

    // This block must stay below the string property declarations. Initializers run in source
    // order, so moving it above them would let their empty defaults overwrite the loaded strings.
    init {
        init(context)
    }


    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {

        if (success) {
            loadText!!.text = LOAD_HEADER_FINISH
        } else {
            loadText!!.text = LOAD_HEADER_FAILED
        }
        return 100
    }


    override fun getView(): View {
        return this
    }


    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }



    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onPullingUp(percent: Float, offset: Int, footerHeight: Int, extendHeight: Int) {

    }

    override fun onPullReleasing(percent: Float, offset: Int, footerHeight: Int, extendHeight: Int) {

    }

    override fun onLoadmoreReleased(layout: RefreshLayout?, footerHeight: Int, extendHeight: Int) {

    }

    override fun onStartAnimator(layout: RefreshLayout, footerHeight: Int, extendHeight: Int) {

    }



    override fun setLoadmoreFinished(finished: Boolean): Boolean {
        return true
    }

    override fun onStateChanged(refreshLayout: RefreshLayout?, oldState: RefreshState?, newState: RefreshState?) {

        when (newState) {

            RefreshState.PullToUpLoad -> {

                view.visibility = View.VISIBLE

                loadingImg!!.visibility = View.VISIBLE
                loadText!!.visibility = View.VISIBLE

            }
            RefreshState.LoadFinish -> {

                // Hides the loading indicator and keeps the finish or failure text visible.
                loadingImg!!.visibility = View.GONE

            }
            // In the idle state both views are INVISIBLE rather than GONE, so they keep their
            // space in the layout.
            RefreshState.None -> {
                loadingImg!!.visibility = View.INVISIBLE
                loadText!!.visibility = View.INVISIBLE
            }
            RefreshState.Loading -> {
                loadingImg!!.visibility = View.VISIBLE
                loadText!!.visibility = View.VISIBLE
                // The loading text is reset here each time, replacing the finish or failure text
                // left by onFinish.
                loadText!!.text = LOAD_HEADER_LOADING
            }
            else -> {

            }
        }
    }
    private fun init(mContext: Context) {

        LOAD_HEADER_LOADING= mContext.getString(R.string.jiazaizhong_refresh_footer)
        LOAD_HEADER_FINISH= mContext.getString(R.string.jiazaiwancheng_refresh_footer)
        LOAD_HEADER_FAILED= mContext.getString(R.string.jiazaishibai_refresh_footer)
        // Inflating with this as the root attaches the layout to the footer and returns the footer
        // itself, so view and this are the same object.
        view = LayoutInflater.from(mContext).inflate(R.layout.refresh_footer,this)

        // The height change is deferred with post because layoutParams may still be null during
        // construction, and the null check skips it if they are still unset.
        view.post {

            if (view.layoutParams != null) {
                view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }


        }
        loadText = view.findViewById(R.id.load_tip_text)
        loadingImg = view.findViewById(R.id.gif_image)
    }

}
