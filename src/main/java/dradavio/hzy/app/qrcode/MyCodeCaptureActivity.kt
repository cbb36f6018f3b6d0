/*
 * Hosts a barcode scanning screen that can also decode a code from an image chosen in the gallery.
 * The camera side is run by MyCaptureManager, which is built in onCreate and then receives the
 * activity's lifecycle, saved-state and permission callbacks. The gallery side starts at the
 * header's extra text button and goes through a storage permission request to PictureSelector. The
 * chosen image comes back in onActivityResult under request code 188, where QRCodeUtil decodes it
 * on a background executor. Either outcome of that decode closes the screen, and a successful one
 * returns the text in the "content" extra.
 */
package dradavio.hzy.app.qrcode

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.qrcode.zxing.MyCaptureManager
import dradavio.hzy.app.qrcode.zxing.MyDecoratedBarcodeView
import dradavio.hzy.app.qrcode.zxing.QRCodeUtil

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType

import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginRelative
import hzy.app.networklibrary.view.LayoutHeader

class MyCodeCaptureActivity : AppBaseActivity() {

    private lateinit var capture: MyCaptureManager
    private lateinit var barcodeScannerView: MyDecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This lookup only works because the layout is already set once super.onCreate returns, so
        // it must stay after that call.
        barcodeScannerView = findViewById(R.id.barcode_scanner) //扫描视图
        capture = MyCaptureManager(this, barcodeScannerView) //扫码管理
        // The manager is set up from the launching intent and any saved state before decode
        // starts, so decoding runs with that configuration.
        capture.initializeFromIntent(intent, savedInstanceState) //初始化扫码功能
        capture.decode() //开始解码
    }

    override fun onResume() {
        super.onResume()
        capture.onResume() //开启扫码
    }

    override fun onPause() {
        super.onPause()
        capture.onPause() //停止扫码
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy() //停止扫码
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState) //保存扫码状态
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array< out String>, grantResults: IntArray) {
        // Permission results go to the capture manager, so it can react to the permissions it
        // asked for.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults) //申请权限回调
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The scanner view sees each key press first, and the default handling runs only when the
        // view does not consume it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int = R.layout.qrcode_activity_my_code_capture

    override fun getEmptyLayout(): View {
        return findViewById<RelativeLayout>(R.id.root_layout)
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("扫描二维码")
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().text = "相册"
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setOnClickListener( object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Rapid repeat taps are dropped, so one tap opens the picker only once.
                if (AppUtil.isFastClick()) {
                    return
                }
                // This code must match the check in onActivityResult, or the picked image is never
                // decoded.
                initPictureSelector(188)
            }
        })

        AppUtil.setFullScreenImmersion(
            immersionBar(),
            mContext,
            true,
            false
        )

        // Full-screen immersion lets content draw under the status bar, so the header is pushed
        // down by the status bar height to stay visible.
        viewSetLayoutParamsMarginRelative(findViewById<LayoutHeader>(R.id.layout_header), 0, AppUtil.getStatusHeight(mContext), 0, 0)


    }

    //打开图片选择
    private fun initPictureSelector(requestCode: Int) {
        // The gallery opens only after both storage permissions are granted, and both kinds of
        // denial show the same explanation dialog.
        StringUtil.requestPermissions(mContext, object :
            BasePermission {
            override fun grantPermission(name: String) {
                // The picker is set to single selection with no camera, GIFs, crop or compression,
                // so the result holds one original image path.
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style)
                    .selectionMode(PictureConfig.SINGLE) //单选
                    .previewImage(true)
                    .imageSpanCount(3)
                    .isCamera(false)
                    .isGif(false)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .freeStyleCropEnabled(true)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .compress(false) //压缩图片
                    .synOrAsy(true)
                    .minimumCompressSize(100) // 小于100kb的图片不压缩
                    .forResult(requestCode) //结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code is ignored, and the scanner stays open.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            mContext.showDialogLoading(true) //显示加载框
            // Decoding runs off the main thread, so each callback switches back with runOnUiThread
            // before it touches toasts, dialogs or finish.
            ExecutorObj.newExecutorService().execute(Runnable {
                QRCodeUtil.analyzeBitmap(selectList[0].path, object : QRCodeUtil.AnalyzeCallback {
                    override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
                        runOnUiThread {
                            // A null or empty result counts as a failure, so no result is set and
                            // the caller gets the activity's default result.
                            if (result.isNullOrEmpty()) {
                                mContext.showToast("无法识别二维码")
                            } else {
                                val resultIntent = Intent()
                                resultIntent.putExtra("content", result)
                                setResult(RESULT_OK, resultIntent)
                            }
                            // The loading dialog is dismissed on every path before the screen
                            // closes.
                            mContext.showDialogLoading(false)
                            finish() //结束
                        }
                    }

                    override fun onAnalyzeFailed() {
                        runOnUiThread {
                            this@MyCodeCaptureActivity.showToast("无法识别二维码")
                            mContext.showDialogLoading(false)
                            finish() //结束
                        }
                    }
                })
            })
        }
    }

}
