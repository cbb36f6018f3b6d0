package dradavio.hzy.app.qrcode.zxing

import android.content.Context
import android.util.AttributeSet

import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * The camera preview with its viewfinder and prompt, as laid out in the scan screen. Volume keys
 * switch the torch (DecoratedBarcodeView.onKeyDown).
 */
class MyDecoratedBarcodeView(context: Context, attrs: AttributeSet?) : DecoratedBarcodeView(context, attrs)
