/*
 * Shows a QR code for a coupon or object, lets the user save the rendered code area to the
 * gallery, and opens a camera scanner whose result is decoded here. newInstance checks login,
 * posts a sticky YhqInfoEvent carrying the coupon when one is given, and starts the activity with
 * id, name and icon extras. onCreate reads those extras, the sticky subscriber fills info, and
 * initView lets info override the id and name, sizes the code box and then starts loading with
 * queryDB. getData builds the QR bitmap from objectName, objectId and width, and dealData or
 * dealError shows the outcome. Scanner results come back through onActivityResult under request
 * code 100.
 */
package dradavio.hzy.app.gold

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.qrcode.MyCodeCaptureActivity
import dradavio.hzy.app.qrcode.zxing.QRCodeUtil
import dradavio.hzy.app.util.isNoLoginToLogin
import com.google.zxing.integration.android.IntentIntegrator
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.bean.CouponListInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import kotlinx.android.synthetic.main.qrcode_activity_qr_code_yhq.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QRCodeYhqActivity : AppBaseActivity() {
    /**
     * Starts from the intent extra, is replaced by info.id when info is present, and is embedded
     * as objectId in the QR payload.
     */
    private var objectId :Int = 0
    private var objectName :String = ""
    private var objectIcon :String = ""
    /**
     * Set only by the sticky event; it stays null when newInstance was given no coupon, and then
     * the extras alone drive the screen.
     */
    private var info : CouponListInfoBean? = null
    /**
     * Side length in pixels of the square code box, computed in initView; getData passes it to
     * QRCodeUtil, so it must be set before loading starts.
     */
    private var width = 0
    /**
     * Assigned in getData; if dealData ran without that assignment, reading it would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var bitmapQR :Bitmap


    companion object {
        /**
         * Returns without starting anything when isNoLoginToLogin reports false. The sticky event
         * is posted before startActivity so the new instance can still receive it after it
         * registers.
         */
        fun newInstance(mContext: BaseActivity, objectId:Int,objectName:String
                        ,objectIcon:String, info: CouponListInfoBean?) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            if(info != null) {
                with(YhqInfoEvent()) {
                    this.info = info
                    EventBusUtil.postSticky(this)
                }
            }
            mContext.startActivity(Intent(mContext, QRCodeYhqActivity::class.java)
                    .putExtra("objectId",objectId)
                    .putExtra("objectName",objectName)
                    .putExtra("objectIcon",objectIcon)
            )
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId() = R.layout.qrcode_activity_qr_code_yhq

    /**
     * Carrier used only to hand the coupon object to the new activity through EventBus instead of
     * intent extras.
     */
    class YhqInfoEvent {
        var info: CouponListInfoBean? = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: YhqInfoEvent) {
        this.info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Clearing after super.onStart stops a later launch without info from receiving this
        // coupon again; it removes sticky events of every type, not just YhqInfoEvent.
        EventBusUtil.removeAllSticky()
    }


    private fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate so the fields are filled before anything the base
        // class runs during creation.
        objectId = intent.getIntExtra("objectId",objectId)
        objectName = intent.getStringExtra("objectName")
        objectIcon = intent.getStringExtra("objectIcon")
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun initView() {
        immersionBar()?.statusBarDarkFont(false)?.statusBarColor(R.color.main_color)?.init()
        layout_header.setTitle("")
        layout_header.getViewLine().visibility = View.GONE

        // Name choice, in order: the shop's name when shopInfo exists, otherwise a fixed voucher
        // label when the coupon name is null or empty, otherwise the coupon name. For example, a
        // coupon with no shopInfo and an empty name shows the fixed label.
        info?.let {
            objectId = it.id
            objectName = when {
                it.shopInfo != null -> {
                    it.shopInfo.name
                }
                it.name.isNullOrEmpty() -> {
                    "城豹有礼代金券"
                }
                else -> {
                    it.name
                }
            }
            shop_name_text.setText(objectName)
            number_text_tip.setText("NO.${it.no}")
        }
        // The smaller of the screen width minus two 20dp and two 16dp margins, and 200dp. For
        // example, if dp2px maps 20, 16 and 200 dp to 60, 48 and 600 px on a 1080 px screen, the
        // margin result is 1080 - 120 - 96 = 864, so width becomes 600.
        width = Math.min(AppUtil.getDisplayW() - (StringUtil.dp2px(20f)*2) - (StringUtil.dp2px(16f)*2), StringUtil.dp2px(200f))
        val params = erweima_layout.layoutParams
        params.width = width
        params.height = width
        erweima_layout.layoutParams = params
        // Both images use the same icon URL, with a 5dp and a 4dp corner radius.
        logo_img.setImageURLRound(objectIcon, StringUtil.dp2px(5f))
        header_icon.setImageURLRound(objectIcon, StringUtil.dp2px(4f))
        name_text.setText(objectName)

        initData()

        // The full-page loading view is shown first, so dealError can tell a first failure from a
        // later one.
        showEmptyLoading()
        queryDB()

        // Scan button: a fast-click guard, then the camera permission. Once it is granted, the
        // scanner starts with the custom capture screen, QR_CODE, DATA_MATRIX and all
        // one-dimensional formats. Request code 100 must match the check in onActivityResult.
        saoyisao.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            StringUtil.requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    val formatList = ArrayList<String>()
                    formatList.add("QR_CODE")
                    formatList.add("DATA_MATRIX")
                    // 一维条码格式
                    formatList.addAll(IntentIntegrator.ONE_D_CODE_TYPES)
                    IntentIntegrator(mContext)
                            .setCaptureActivity(MyCodeCaptureActivity::class.java)    // 自定义扫描Activity
                            .setDesiredBarcodeFormats(formatList)                   // 设置扫描类型
                            .setPrompt("请对准二维码")
                            .setBeepEnabled(false)
                            .setRequestCode(100)
                            .setBarcodeImageEnabled(false)
                            .initiateScan()
                }
                // Both denial callbacks show the same dialog that points the user to the app's
                // permission settings.
                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext as Activity,"需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }
                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext as Activity,"需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }
            }, Manifest.permission.CAMERA)

        }

        // Save button: after the storage permission is granted, the code area is drawn to a bitmap
        // on the main thread. The gallery write runs on a background executor, and the toast is
        // posted back with runOnUiThread. An empty returned path counts as failure.
        baocun.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            StringUtil.requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    val bitmap = convertViewToBitmap(erweima_root_layout)
                    if(bitmap != null){
                        ExecutorObj.newExecutorService().execute({
                            val imgUrl = ImageDownloadUtil.saveImageToGallery(mContext,bitmap)
                            runOnUiThread {
                                // Drawing cache is switched off only after the write completes, on
                                // the UI thread.
                                erweima_root_layout.isDrawingCacheEnabled = false
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    this@QRCodeYhqActivity.showToast("保存成功")
                                } else {
                                    this@QRCodeYhqActivity.showToast("保存失败")
                                }
                            }
                        })
                    }else{
                        // A null bitmap fails at once, without starting the background write.
                        this@QRCodeYhqActivity.showToast("保存失败")
                    }

                }
                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext as Activity,"需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }
                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext as Activity,"需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        }
    }

    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        var url = "http://www.baidu.com?dudu=dudu://dudu/info?name=${objectName}&objectId=${objectId}&isCoupon=1"
        LogUtil.show("=====生成二维码==url：$url","zxing")
        bitmapQR = QRCodeUtil.createQRCodeBitmap(url,width)
    }

    /**
     * Hides the dialog loader, swaps the empty view for content, and shows the bitmap built in
     * getData.
     */
    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        mContext.showDialogLoading(false)
        showEmptyContentView()

        erweima_img.setImageBitmap(bitmapQR)
    }

    /**
     * If the full-page loader is still visible, the failure replaces it with a fail view (which
     * leads to retry); otherwise only a toast is shown.
     */
    override fun dealError(isFirst: Boolean) {
        super.dealError(isFirst)
        mContext.showDialogLoading(false)
        if(emptyLoadingIsVisible()){
            showEmptyFailView("生成二维码错误，请重试")
        }else{
            mContext.showToast("生成二维码错误")
        }
    }

    /**
     * Repeats the initial load sequence from initView.
     */
    override fun retry() {
        showEmptyLoading()
        queryDB()
    }

    /**
     * 将控件转化为bitmap并返回
     */
    internal fun convertViewToBitmap(view : View) : Bitmap? {
        // A null result makes the save button report failure.
        return AppUtil.loadBitmapFromView(view)
    }

    /**
     * Only results whose parse is non-null and whose request code is 100 are handled here;
     * everything else goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 这里将从调用摄像头或者相册获取数据
        val result = IntentIntegrator.parseActivityResult(resultCode, data)
        if (result != null && requestCode == 100) {
            try {
                // Empty contents are taken to mean the capture screen returned an album scan. That
                // text is read from the "content" extra, and only when the result is RESULT_OK
                // with non-null data.
                if (result.contents.isNullOrEmpty()){ // 扫描相册二维码
                    LogUtil.show("=====扫描结果========取消或不是直接扫描二维码,扫描的是相册中的二维码","zxing")
                    if (resultCode != Activity.RESULT_OK || data == null) {
                        return
                    }
                    var resultStr = data.getStringExtra("content")
                    if(resultStr.isNullOrEmpty()) {
                        return
                    }
                    LogUtil.show("=====相册 二维码扫描结果=========${resultStr}","zxing")
                    if(resultStr.startsWith("http")){
                        var uriHttp = Uri.parse(resultStr)
                        var dudu = uriHttp.getQueryParameter("dudu")
                        if(!dudu.isNullOrEmpty()){
                            if(dudu.startsWith("dudu://")){
                                LogUtil.show("=====相册 二维码扫描结果===dudu======${dudu}===uriHttp:${uriHttp}","zxing")
                                var uri= Uri.parse(dudu)
                                var name = uri.getQueryParameter("name")
                                var objectId = uriHttp.getQueryParameter("objectId")
                                var number = uriHttp.getQueryParameter("number")
                                var isCoupon = uriHttp.getQueryParameter("isCoupon")

                                LogUtil.show("=====name==$name" +
                                        "====objectId===$objectId" +
                                        "===scheme=${uri.scheme}" +
                                        "===host=====${uri.host}" +
                                        "=port===${uri.port}" +
                                        "==path===${uri.path}" +
                                        "==query===${uri.query}" +
                                        "==number:${number}"+
                                        "===isCoupon："+isCoupon
                                    ,"zxing")

                                // Checks in order: a missing or zero id is invalid, then the
                                // coupon flag, then a comparison with the logged-in user's id.
                                // Each branch shows a toast and returns.
                                if(objectId.isNullOrEmpty() || objectId == "0"){
                                    this.showToast("无效二维码")
                                    return
                                }

                                if(isCoupon == "1"){
                                    this.showToast("这是代金券二维码,待处理")
                                    LogUtil.show("====这是代金券二维码,待处理","zxing")
                                    return
                                }

                                if(objectId == mContext.getLoginUserId().toString()){
                                    this.showToast("这是自己的积分二维码,待处理")
                                    LogUtil.show("====这是自己的二维码,待处理","zxing")
                                    return
                                }else{
                                    this.showToast("这是其他人的积分二维码,待处理")
                                    LogUtil.show("====这是其他人的二维码,待处理","zxing")
                                    return
                                }
                            }
                        }
                    }

                    // Anything not handled as a dudu link is opened with ACTION_VIEW. If starting
                    // it throws (for example, when no app can handle it), the error is logged and
                    // control falls through to the invalid-code toast.
                    try {
                        var uriHttp = Uri.parse(resultStr)
                        var intent =  Intent(Intent.ACTION_VIEW, uriHttp)
                        startActivity(intent)
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                        return
                    }catch (e:Exception){
                        LogUtil.show("无效或链接地址错误","zxing")
                    }
                }
                else{ // 直接扫描二维码
                    LogUtil.show("=====扫描结果=========${result.contents}","zxing")
                    // Camera scans use the same decoding as album scans, but a link that is not
                    // http is also handed straight to ACTION_VIEW.
                    if(result.contents.startsWith("http")){ // 是否链接
                        var uriHttp = Uri.parse(result.contents)
                        var dudu = uriHttp.getQueryParameter("dudu")
                        if(!dudu.isNullOrEmpty()){

                            if(dudu.startsWith("dudu://")){
                                LogUtil.show("=====二维码扫描结果===dudu======${dudu}===uriHttp:${uriHttp}","zxing")
                                var uri= Uri.parse(dudu)
                                var name = uri.getQueryParameter("name")
                                var objectId = uriHttp.getQueryParameter("objectId")
                                var number = uriHttp.getQueryParameter("number")
                                var isCoupon = uriHttp.getQueryParameter("isCoupon")

                                LogUtil.show("=====name==$name" +
                                        "====objectId===$objectId" +
                                        "===scheme=${uri.scheme}" +
                                        "===host=====${uri.host}" +
                                        "=port===${uri.port}" +
                                        "==path===${uri.path}" +
                                        "==query===${uri.query}" +
                                        "===number:${number}" +
                                        "===isCoupon:${isCoupon}"
                                    ,"zxing")

                                if(objectId.isNullOrEmpty() || objectId == "0"){
                                    this.showToast("无效二维码")
                                    return
                                }

                                if(isCoupon == "1"){
                                    this.showToast("这是代金券二维码,待处理")
                                    LogUtil.show("====这是代金券二维码,待处理","zxing")
                                    return
                                }

                                if(objectId == mContext.getLoginUserId().toString()){
                                    this.showToast("这是自己的积分二维码,待处理")
                                    LogUtil.show("====这是自己的二维码,待处理","zxing")
                                    return
                                }else{
                                    this.showToast("这是其他人的积分二维码,待处理")
                                    LogUtil.show("====这是其他人的二维码,待处理","zxing")
                                    return
                                }
                            }
                        }

                        try {
                            var intent =  Intent(Intent.ACTION_VIEW, uriHttp)
                            startActivity(intent)
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                            return
                        }catch (e:Exception){
                            LogUtil.show("无效或链接地址错误","zxing")
                        }
                    }else{
                        try {
                            var uriHttp = Uri.parse(result.contents)
                            var intent =  Intent(Intent.ACTION_VIEW, uriHttp)
                            startActivity(intent)
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                            return
                        }catch (e:Exception){
                            LogUtil.show("无效或链接地址错误","zxing")
                        }
                    }
                }
                // Reached only when no branch returned, meaning every attempt to open the content
                // threw.
                this.showToast("无效二维码")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
