/*
 * Shows the signed-in user's QR code and a barcode scanner. Extras read in onCreate fill the
 * fields and header views, and initView sizes the code box. getData encodes a custom-scheme URL
 * into bitmapQR, and dealData puts it into the image view. One button asks for the camera
 * permission and starts a scan whose result comes back to onActivityResult under request code 100.
 * The other asks for the storage permission, renders the code card to a bitmap and saves it on a
 * worker thread.
 */
package dradavio.hzy.app.qrcode

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.qrcode.zxing.QRCodeUtil
import dradavio.hzy.app.util.isNoLoginToLogin

import com.google.zxing.integration.android.IntentIntegrator

import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import kotlin.math.min

/**
 * fun:我的二维码 QRCodeActivity
 **/
class QRCodeActivity : AppBaseActivity() {
    /**
     * Set from the "objectId" extra, defaulting to 0 when absent, and written into the query
     * string of the encoded URL.
     */
    private var objectId: Int = 0
    private var score: Double = 0.0
    private var username: String = ""
    private var objectName: String = ""
    private var objectIcon: String = ""
    /**
     * lateinit, so dealData must run only after getData has assigned it, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bitmapQR:Bitmap//生成的ER码
    /**
     * Side length in pixels of the code box, set in initView and passed to the QR encoder in
     * getData; before initView runs it is still 0.
     */
    private var width: Int = 0

    companion object {
        /**
         * @param mContext  上下文
         */
        fun newInstance(mContext: Context, objectId: Int, objectName: String, objectIcon: String, username: String, score: Double) {
            // The activity is started only when isNoLoginToLogin() returns true; otherwise this
            // call launches nothing.
            if (mContext.isNoLoginToLogin())
                mContext.startActivity(
                    Intent(mContext, QRCodeActivity::class.java)
                        .putExtra("objectId", objectId)
                        .putExtra("objectName", objectName)
                        .putExtra("username", username)
                        .putExtra("score", score)
                        .putExtra("objectIcon", objectIcon)
                )
        }
    }

    /**
     * Hands the base class the root scroll view; the showEmpty* calls below act on whatever view
     * the base uses.
     */
    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.qrcode_activity_qr_code
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate so the fields already hold them when the base
        // class's creation logic runs.
        objectId = intent.getIntExtra("objectId", objectId)
        score = intent.getDoubleExtra("score", score)
        username = intent.getStringExtra("username")
        objectName = intent.getStringExtra("objectName")
        objectIcon = intent.getStringExtra("objectIcon")
        super.onCreate(savedInstanceState)
    }

    /**
     * Only delegates, so extras on a later intent are not read and the fields keep their values
     * from onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun initView() {
        immersionBar()?.statusBarDarkFont(true,0.2f)?.statusBarColor(R.color.white)?.init()

        findViewById<LayoutHeader>(R.id.layout_header).setTitle("我的二维码")
        findViewById<LayoutHeader>(R.id.layout_header).getViewLine().visibility = View.GONE

        // Screen width minus two 20dp and two 16dp margins, capped at 240dp. On a 1080px-wide,
        // density-3 screen: 1080 - 120 - 96 = 864, and the cap is 720, so width is 720px.
        width = min(AppUtil.getDisplayW() - StringUtil.dp2px(20f) * 2 - StringUtil.dp2px(16f) * 2, StringUtil.dp2px(240f))
        var erweimaLayoutParams = findViewById<RelativeLayout>(R.id.erweima_layout).layoutParams
        erweimaLayoutParams.width = width
        erweimaLayoutParams.height = width
        // The params object is assigned back so the view picks up the new square size.
        findViewById<RelativeLayout>(R.id.erweima_layout).layoutParams = erweimaLayoutParams

        // The same icon URL is loaded twice, with a 6dp corner radius for the logo and 8dp for the
        // header icon.
        findViewById<CircleImageView>(R.id.logo_img).setImageURLRound(objectIcon, StringUtil.dp2px(6f))
        findViewById<CircleImageView>(R.id.header_icon).setImageURLRound(objectIcon, StringUtil.dp2px(8f))

        findViewById<TextViewApp>(R.id.name_text).setText(objectName)
        findViewById<TextViewApp>(R.id.gonghao_text).setText("工号:$username")
        findViewById<TextViewApp>(R.id.score_text).text = AppUtil.formatPrice(score)

        // The loading state is shown before queryDB, so a failure in dealError finds the empty
        // loading view visible and shows the retry view.
        initData()
        showEmptyLoading()
        queryDB()


        findViewById<TextViewApp>(R.id.saoyisao).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Returns early on a rapid repeat tap, so the permission request and scanner are
                // not started twice.
                if (AppUtil.isFastClick()) {
                    return
                }

                StringUtil.requestPermissions(
                    mContext as Activity,
                    object : BasePermission {
                        override fun grantPermission(name: String) {
                            // Allowed formats are QR Code, Data Matrix and every 1D type listed by
                            // IntentIntegrator.
                            val PRODUCT_CODE_TYPES: MutableList<String> = ArrayList()
                            PRODUCT_CODE_TYPES.add("QR_CODE")
                            PRODUCT_CODE_TYPES.add("DATA_MATRIX")

                            PRODUCT_CODE_TYPES.addAll(IntentIntegrator.ONE_D_CODE_TYPES) //支持扫描二维码、条形码

                            // Launches MyCodeCaptureActivity for a result. Request code 100 must
                            // match the check in onActivityResult, or the scan result goes to the
                            // super call.
                            IntentIntegrator(mContext as Activity)
                                .setCaptureActivity(MyCodeCaptureActivity::class.java)
                                .setDesiredBarcodeFormats(PRODUCT_CODE_TYPES)//设置可扫描的条码类型，默认支持所有类型
                                .setPrompt("请对准二维码") //设置提示语
                                .setBeepEnabled(false) // 关闭声音
                                .setRequestCode(100)
                                .setBarcodeImageEnabled(false)//扫描时不返回图片
                                .initiateScan()
                        }

                        // Both denial callbacks show the same settings dialog, whether or not the
                        // system will ask again.
                        override fun deniedAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(
                                mContext as Activity,
                                "需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！"
                            )
                        }

                        override fun deniedNoAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(
                                mContext as Activity,
                                "需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！"
                            )
                        }
                    }, Manifest.permission.CAMERA
                )
            }
        })

        findViewById<TextViewApp>(R.id.baocun).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                StringUtil.requestPermissions(
                    mContext as Activity,
                    object : BasePermission {
                        override fun grantPermission(name: String) {
                            // Renders the code card layout through AppUtil; a null bitmap skips
                            // saving and shows the failure toast.
                            var bitmap = convertViewToBitmap(findViewById(R.id.erweima_root_layout))
                            if (bitmap != null) {
                                // Saving runs on an executor so gallery I/O stays off the UI
                                // thread. The toast and view change are posted back with
                                // runOnUiThread.
                                ExecutorObj.newExecutorService().execute(
                                    Runnable {//保存图片到图库
                                        val msg =
                                            ImageDownloadUtil.saveImageToGallery(mContext, bitmap)
                                        runOnUiThread(Runnable {
                                            findViewById<LinearLayout>(R.id.erweima_root_layout).setDrawingCacheEnabled(
                                                false
                                            )
                                            // A non-empty return from saveImageToGallery counts as
                                            // success; an empty or null one shows the failure
                                            // toast.
                                            if (!TextUtils.isEmpty(msg)) {
                                                this@QRCodeActivity.showToast("保存成功"
                                                )
                                            } else {
                                                this@QRCodeActivity.showToast("保存失败"
                                                )
                                            }
                                        })
                                    })
                            } else {
                                this@QRCodeActivity.showToast("保存失败"
                                )
                            }
                        }

                        // Same dialog on both denial paths, naming the storage permission.
                        override fun deniedAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(
                                mContext as Activity,
                                "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！"
                            )
                        }

                        override fun deniedNoAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(
                                mContext as Activity,
                                "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！"
                            )
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        })
    }

    private fun initData() {
    }

    /**
     * Builds the payload for the code. For objectId 42 the query is objectId=42&objectType=0.
     * Because onActivityResult accepts only objectType "1", scanning a code made here takes the
     * invalid-code branch.
     */
    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        var url = "chengbao://chengbao/info?objectId=" + objectId + "&objectType=" + 0
        LogUtil.show("=====生成二维码==url："+url,"zxing")
        // width from initView is the size argument, so getData must run after initView has set it.
        bitmapQR = QRCodeUtil.createQRCodeBitmap(url, width)
    }

    /**
     * Hides the dialog loader, swaps the empty state for content, then shows the bitmap that
     * getData stored.
     */
    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        mContext.showDialogLoading(false)

        showEmptyContentView()

        findViewById<ImageView>(R.id.erweima_img).setImageBitmap(bitmapQR)//生成二维码
    }

    /**
     * If the first load failed while the loading view was up, a retry view with a message replaces
     * it; if content was already shown, only a toast appears.
     */
    override fun dealError(isFirst: Boolean) {
        super.dealError(isFirst)
        mContext.showDialogLoading(false)
        if (emptyLoadingIsVisible()) {
            showEmptyFailView("生成二维码错误，请重试")
        } else {
            mContext.showToast("生成二维码错误")
        }
    }

    /**
     * Repeats the same loading-then-query order used in initView.
     */
    override fun retry() {
        showEmptyLoading()
        queryDB()
    }

    fun convertViewToBitmap(view: View): Bitmap? {
        return AppUtil.loadBitmapFromViewByCanvas(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result handling continues only when parsing gives a result and the request code is the
        // 100 set on the scan.
        val result = IntentIntegrator.parseActivityResult(resultCode, data)
        if (result != null && requestCode == 100) {//扫描结果 result.getContents() is null 表示直接扫描结果为空，扫描的是相册中的二维码
            try {
                // Empty contents means the camera scan gave no text. The code then reads a string
                // extra named "content" from the returned intent, which the comment ties to
                // picking an image from the album.
                if (result.contents.isNullOrEmpty()) {//直接扫描结果为空
                    //扫描二维码的时候是可以选取相册的二维码获取结果的，这时result.getContents() is null
                    LogUtil.show("=====扫描结果========取消或不是直接扫描二维码,扫描的是相册中的二维码", "zxing")
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        var contents = data.getStringExtra("content")
                        if (!contents.isNullOrEmpty()) {
                            LogUtil.show("=====相册 二维码扫描结果=========$contents","zxing")
                            // Custom-scheme payload, matched case-insensitively. For
                            // ...info?objectId=7&objectType=1 the query gives "7" and "1", so the
                            // toast shows 7. An objectId of "0", a missing id or any other
                            // objectType is rejected.
                            if (contents.startsWith("chengbao", true)) {
                                var uri = Uri.parse(contents)
                                var objectId = uri.getQueryParameter("objectId")
                                var type = uri.getQueryParameter("objectType")
                                LogUtil.show("==objectId===$objectId===objectType=$type", "zxing")
                                if (!objectId.isNullOrEmpty() && objectId != "0" && type == "1") {
                                    this@QRCodeActivity.mContext.showToast("城豹司机：" + objectId)
                                } else {
                                    this.showToast("无效二维码")
                                }
                            } else {
                                try {
                                    // Only text starting with "http" is opened in an external
                                    // viewer; any other text is reported as invalid.
                                    if (contents.startsWith("http", true)) {
                                        val uri: Uri = Uri.parse(contents)
                                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                    } else {
                                        this.showToast("无效二维码")
                                    }
                                } catch (e: Exception) {
                                    LogUtil.show("无效或链接地址错误", "zxing")
                                    this.showToast("无效二维码")
                                }
                            }
                        } else {
                            this.showToast("无效二维码")
                        }
                    } else {
                        this.showToast("无效二维码")
                    }
                } else {//直接扫描二维码结果
                    LogUtil.show("=====扫描结果=========" + result.contents, "zxing")
                    // Camera-scan branch, applying the same scheme, id and type checks as the
                    // album branch above.
                    if (result.contents.startsWith("chengbao", true)) {
                        var uri = Uri.parse(result.contents)
                        var objectId = uri.getQueryParameter("objectId")
                        var type = uri.getQueryParameter("objectType")
                        LogUtil.show(
                            "=objectId===$objectId===objectType=$type}",
                            "zxing"
                        )
                        if (!objectId.isNullOrEmpty() && objectId != "0" && type == "1") {
                            this@QRCodeActivity.mContext.showToast("城豹司机：" + objectId)
                        } else {
                            this.showToast("无效二维码")
                        }
                    } else {
                        try {
                            if (result.contents.startsWith("http", true)) {
                                val uri: Uri = Uri.parse(result.contents)
                                startActivity(Intent(Intent.ACTION_VIEW, uri))
                                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                            } else {
                                this.showToast("无效二维码")
                            }
                        } catch (e: Exception) {
                            LogUtil.show("无效或链接地址错误", "zxing")
                            this.showToast("无效二维码")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Results with other request codes, or with no parsed scan result, are passed to the
            // superclass.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
