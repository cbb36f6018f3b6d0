package dradavio.hzy.app.qrcode.zxing

import android.app.Activity

import com.journeyapps.barcodescanner.CaptureManager

/**
 * Drives the scan screen: reads the IntentIntegrator options from the intent, asks for the camera
 * permission, decodes once and returns the text with RESULT_OK (IntentIntegrator.parseActivityResult
 * reads it).
 */
class MyCaptureManager(activity: Activity, barcodeView: MyDecoratedBarcodeView) : CaptureManager(activity, barcodeView)
