/*
 * Static helpers used across the app: a permission request that reports one granted-or-denied
 * result, forwarding of wide touch areas onto a SeekBar, dp/px and colour-alpha conversion, URL
 * encoding and decoding, and a recorder-view width that grows with seconds. The rest pass straight
 * through to AppUtil, App and the image loader. Keyboard height is kept on the App instance, so
 * values given to setKeyboardHeight are read back by getKeyBoardHeight.
 */
package hzy.app.networklibrary.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import com.tbruyelle.rxpermissions2.RxPermissions
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.image.setImageURL
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * 存放总要方法
 */
@SuppressLint("CheckResult", "RxSubscribeOnError", "NewApi")
object StringUtil {

    //====================== Rx=============================================
    /**
     * 请求权限
     */
    fun requestPermissions(activity: Activity, basePermission: BasePermission, vararg permission: String) {
        // RxPermissions emits a single Boolean for the whole request, true only when every listed
        // permission is granted, so one denial routes to deniedNoAskPermission; the error and
        // completion handlers do nothing.
        RxPermissions(activity)
            .request(*permission)
            .subscribe({
                if (it) {
                    basePermission.grantPermission("")
                } else {
                    basePermission.deniedNoAskPermission("")
                }
            }, { }, { })
    }


    //================== 初始化 =====================================

    /**
     * 下载水印图片
     */
    fun getOssDownloadPhoto(photo: String, waterText: String): String {
        return getOssPhotoWaterMark(photo, waterText)
    }

    /**
     * 下载水印图片
     */
    fun getOssDownloadPhoto(photo: String): String {
        return getOssPhotoWaterMarkImage(photo)
    }


    /**
     * 点击seekBar 存在右侧的进度条
     */
    fun initSeekBarTouch(seekBarLayout: ViewGroup, seekBar: SeekBar, listener: SeekBarEventListener?) {
        // Touches anywhere on the layout are re-aimed at the seek bar. The listener sees every raw
        // event first, then events more than 500 pixels above or below the bar's hit rect are left
        // unconsumed.
        seekBarLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {

                if (event.action == MotionEvent.ACTION_DOWN) {
                    LogUtil.show("======down-=========", "down")
                }
                if (event.action == MotionEvent.ACTION_UP) {
                    LogUtil.show("======up-=========", "down")
                }
                listener?.seekBarEvent(event)
                val rect = Rect()
                seekBar.getHitRect(rect)
                if (event.y < (rect.top - 500) || event.y > rect.bottom + 500) {
                    return false
                }
                // The synthetic event keeps the original action and times but uses the rect's
                // vertical middle and an x measured from the bar's left edge, clamped to 0..width;
                // with left 40 and width 600, a touch at x 700 becomes 600.
                val y = (rect.top + rect.height() / 2).toFloat()
                var x = event.x - rect.left
                if (x < 0) {
                    x = 0f
                } else if (x > rect.width()) {
                    x = rect.width().toFloat()
                }
                val imaginaryEvent = MotionEvent.obtain(
                    event.downTime, event.eventTime,
                    event.action, x, y, event.metaState
                )
                return seekBar.onTouchEvent(imaginaryEvent)
            }
        })

        //滑块滑动
        seekBar.setOnTouchListener { _, event ->
            listener?.seekBarEvent(event)
            // Returning false lets the seek bar still handle its own drags after the listener has
            // been told.
            false
        }
    }

    interface SeekBarEventListener {
        fun seekBarEvent(event: MotionEvent)
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dp2px(dpValue: Float): Int {
        return AppUtil.dp2px(dpValue)
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dp(pxValue: Float): Int {
        val scale = App.instance().resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest dp: at density 3, 100 px gives 33.83
        // and returns 33.
        return (pxValue / scale + 0.5f).toInt()
    }

    //颜色改变透明度
    fun changeColorAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    //颜色改变透明度
    fun changeColorAlphaToHex(color: Int, fraction: Float): String {
        // Only alpha is scaled; each channel is written as two lowercase hex digits, so 0xFF336699
        // with fraction 0.5 gives alpha 127 and "#7f336699".
        val alpha = (Color.alpha(color) * fraction).toInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return "#" + String.format("%02x", alpha) +
                String.format("%02x", red) +
                String.format("%02x", green) +
                String.format("%02x", blue)
    }

    //保存键盘高度
    fun setKeyboardHeight(height: Int) {
        App.instance().setKeyBoardHeight(height)
    }

    //获取键盘高度
    fun getKeyBoardHeight(): Int {
        return App.instance().getKeyBoardHeight()
    }

    /**
     *  编码
     */
    @Throws(UnsupportedEncodingException::class)
    fun encode(content: String?): String {
        // Null or empty input returns an empty string without calling URLEncoder, which otherwise
        // writes spaces as '+'.
        if (content == null || content.isEmpty()) {
            return ""
        }
        return URLEncoder.encode(content, "UTF-8")
    }

    /**
     *  解码
     */
    fun decode(content: String?): String {
        if (!TextUtils.isEmpty(content)) {
            var result = content
            try {
                // A '%' not followed by two hex digits becomes %25 and every '+' becomes %2B, so
                // URLDecoder neither throws on the stray percent nor turns the plus into a space:
                // "50%+off" becomes "50%25%2Boff" and decodes back to "50%+off". If decoding still
                // fails, the escaped text is returned.
                result = result?.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
                result = result?.replace("\\+".toRegex(), "%2B")
                result = URLDecoder.decode(result, "UTF-8")
            } catch (e: Exception) {
                // 解码失败时返回已转义的内容
            }
            return result!!
        } else
            return ""
    }

    /**
     * 录音View
     */
    fun getRecorderViewWidth(seconds: Int): Int {
        // Width starts at 20% of the screen width minus 60dp and grows by a sixtieth of that per
        // second, capped at 60%; with 1000 px available, 10 seconds gives about 366 and 24 seconds
        // or more gives 600.
        val maxW = AppUtil.getDisplayW() - dp2px(60f)
        val minW = maxW * 0.2f
        return Math.min((minW + maxW * seconds / 60).toInt().toFloat(), maxW * 0.6f).toInt()
    }

    //=============================== = 初始化 // 方法 == ===============================================================


    /**
     * 添加url 请求
     */
    fun setImageUrl(imageView: ImageView, url: String?) {
        imageView.setImageURL(url)
    }

    /**
     * 获取图片集合
     */
    fun getPhotoRealList(picture: String?): ArrayList<String> {
        return AppUtil.getPhotoRealList(picture)
    }

}
