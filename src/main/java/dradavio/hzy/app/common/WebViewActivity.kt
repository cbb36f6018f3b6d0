/*
 * Shows one web page in an embedded WebView, taking the url and an optional title from intent
 * extras that onCreate reads before calling super. initView clears old WebView state, sets up the
 * settings, a chrome client and a page client, then loads the url. Network images stay blocked
 * until the page finishes loading. Back steps through the page's own history before leaving the
 * activity, and the sendInfoToJs methods call functions that the loaded page must define.
 */
package dradavio.hzy.app.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import kotlinx.android.synthetic.main.common_activity_web_view.*

class WebViewActivity : AppBaseActivity() {

    companion object {
        /**
         * Passing no title leaves it empty, so the header later shows the page's own title from
         * onReceivedTitle.
         */
        fun newInstance(mContext: Context, url: String, title: String = "") {
            mContext.startActivity(Intent(mContext, WebViewActivity::class.java).putExtra("url", url)
                    .putExtra("title", title))
        }
    }

    private var gestureDetector: GestureDetector? = null
    private var url = ""
    private var title = ""
    override fun getEmptyLayout(): View {
        return web_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        url = intent.getStringExtra("url")
        if (!url.startsWith("http", true)) {
            url = "http://" + url
        }
        title = intent.getStringExtra("title")
        // Both fields are filled before super.onCreate runs.
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        web_view.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed first and then removed from its parent layout.
        web_view.destroy()
        web_view_layout.removeView(web_view)
    }

    override fun onPause() {
        super.onPause()
    }

    //在java中调用js代码
    fun sendInfoToJs() {

        // WebView methods must run on the UI thread, so each call to the page is posted there.
        mContext.runOnUiThread { web_view.loadUrl("javascript:setCodeFromAndroid()") }
    }

    fun sendInfoToJs(str: String) {
        mContext.runOnUiThread { web_view.loadUrl("javascript:getInfoFromAndroid('$str')") }
    }

    fun sendInfoToJs(str: String, str2: String) {
        mContext.runOnUiThread { web_view.loadUrl("javascript:getVideoFromAndroid('$str','$str2')") }
    }

    fun sendInfoToJsWithCallBack(str: String, str2: String) {
        mContext.runOnUiThread {

            // evaluateJavascript hands the function's return value to the callback, which only
            // logs it.
            web_view.evaluateJavascript("javascript:getFamilyInfoFromAndroid('$str','$str2')"
                    , {
                LogUtil.show("===getFamilyInfoFromAndroid===callback====${it}", "callback")
            })
        }
    }

    // Opens the url in another app through ACTION_VIEW. A null or empty url does nothing, and any
    // exception while starting the activity shows an error toast.
    private fun openUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        try {
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
        } catch (e: Exception) {
            showToast("链接地址错误")
            e.printStackTrace()
        }
    }

    override fun initView() {
        gestureDetector = GestureDetector(mContext, MyGestureListener())
        layout_header.setTitle(title)


        // History, cache and form data are cleared every time, and with LOAD_NO_CACHE below, the
        // page is fetched fresh each time.
        web_view.clearHistory()
        web_view.clearCache(true)
        web_view.clearFormData()

        val settings = web_view.settings
        settings.apply {
            useWideViewPort = true
            loadWithOverviewMode = true
            this.javaScriptEnabled = true
            allowFileAccess = true
            this.domStorageEnabled = true
            // Images stay blocked until onPageFinished clears this flag, so the page text can show
            // before its images.
            blockNetworkImage = true
            this.cacheMode = WebSettings.LOAD_NO_CACHE
        }

        web_view.setOnTouchListener { v, event ->
            gestureDetector?.onTouchEvent(event)
            // Returning false lets the WebView handle the touch itself, while the gesture detector
            // only watches it.
            false
        }

        web_view.webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // The page title replaces the header only when no title extra was given.
                if (this@WebViewActivity.title.isEmpty()) {
                    layout_header.setTitle(title ?: "")
                }
                if (!TextUtils.isEmpty(title)) {
                    // A page title containing "Error" or "error" closes the activity with a toast.
                    // The match is case-sensitive, so "ERROR" does not trigger it.
                    if (title!!.contains("Error") || title!!.contains("error")) {
                        showToast("链接地址错误")
                        finish()
                    }
                }
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(view, url, message, result)
            }
        }

        web_view.webViewClient = object : WebViewClient() {

            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, url)
            }
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Runs when a page finishes loading, and is also where network images are
                // unblocked.
                showEmptyContentView()
                settings.blockNetworkImage = false
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                // Below API 26 this client loads every navigated url in the same WebView and
                // returns true. From API 26 on, it uses the default behaviour.
                return if (Build.VERSION.SDK_INT < 26) {
                    view?.loadUrl(url)
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any SSL error cancels the load, so a page with a certificate problem does not
                // load.
                handler?.cancel()
            }
        }

        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url)
        }
    }

    private inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val hitTestResult = web_view.hitTestResult
            //hitTestResult.type ==== 8 是图片
            // 点击图片
            if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                TextUtils.isEmpty(hitTestResult.extra)
            }
            // Returning false leaves the tap unconsumed.
            return false
        }
    }

    override fun finish() {
        super.finish()
    }

    override fun onBackPressed() {
        LogUtil.show("==web_view.canGoBack():" + web_view.canGoBack() +"========","webview")
        // Back moves through the WebView's own history first and closes the activity only when no
        // page is left to go back to.
        if (web_view.canGoBack()) {

            web_view.goBack()

        } else {
            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_web_view
    }
}
