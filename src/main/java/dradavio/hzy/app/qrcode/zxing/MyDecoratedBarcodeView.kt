package dradavio.hzy.app.qrcode.zxing

import android.content.Context
import android.util.AttributeSet

import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * The camera preview with its viewfinder and prompt, as laid out in the scan screen. Volume keys
 * switch the torch (DecoratedBarcodeView.onKeyDown).
 */
class MyDecoratedBarcodeView : DecoratedBarcodeView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
