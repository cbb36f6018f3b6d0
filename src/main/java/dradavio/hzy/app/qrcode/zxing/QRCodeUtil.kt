/*
 * Turns text into a QR code bitmap, and reads a code back from an image file. Writing encodes the
 * text to a ZXing bit matrix and paints it pixel by pixel. Reading shrinks the file, turns its
 * pixels into a luminance source and decodes it with MultiFormatReader, then reports the outcome
 * through AnalyzeCallback.
 */
package dradavio.hzy.app.qrcode.zxing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * 二维码生成与图片识别
 */
object QRCodeUtil {

    /**
     * analyzeBitmap calls one of these per outcome. onAnalyzeSuccess also gets the down-sampled
     * bitmap that was decoded, not the full-size image.
     */
    interface AnalyzeCallback {
        fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?)

        fun onAnalyzeFailed()
    }

    /**
     * 生成二维码图片，边长 width 像素（内容太多放不下时按二维码所需的大小）
     */
    fun createQRCodeBitmap(content: String, width: Int): Bitmap {
        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        // Level H lets the code survive the most damage, at the cost of a denser matrix for the
        // same text. MARGIN 1 keeps a quiet zone one module wide.
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        hints[EncodeHintType.MARGIN] = 1
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints)
        val w = matrix.width
        val h = matrix.height
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            for (x in 0 until w) {
                // Row-major layout: pixel (x, y) sits at y * w + x, which is what
                // Bitmap.createBitmap expects with a stride of w.
                pixels[y * w + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * 识别本地图片中的二维码/条码。Runs on the calling thread; the callback is called there too.
     */
    fun analyzeBitmap(path: String?, callback: AnalyzeCallback) {
        if (path.isNullOrEmpty()) {
            callback.onAnalyzeFailed()
            return
        }
        // Large photos are read at a reduced size: a code needs far fewer pixels than a camera
        // image has.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sampleSize = 1
        // Doubles the sample size until the longest side is at most 1024. A 4000×3000 photo gives
        // 4000, then 2000, then 1000, so sampleSize is 4. A file that is no image leaves outWidth
        // at -1, so the loop never runs and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1024) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        val bitmap = BitmapFactory.decodeFile(path, options)
        if (bitmap == null) {
            callback.onAnalyzeFailed()
            return
        }
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val hints = HashMap<DecodeHintType, Any>()
        hints[DecodeHintType.CHARACTER_SET] = "utf-8"
        // TRY_HARDER searches more thoroughly at the cost of speed.
        hints[DecodeHintType.TRY_HARDER] = true
        try {
            val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, h, pixels))), hints)
            callback.onAnalyzeSuccess(bitmap, result.text)
        } catch (e: ReaderException) {
            callback.onAnalyzeFailed()
        }
    }
}
