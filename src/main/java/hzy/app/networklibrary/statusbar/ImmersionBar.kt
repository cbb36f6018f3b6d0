/*
 * Collects status-bar and keyboard settings through chained setters, then applies them to the
 * activity's window in one pass when init() runs. Setters only store values, so nothing changes on
 * screen until init(). Calling init() again re-applies the current values and replaces the earlier
 * keyboard layout listener. On Lollipop and later, init() builds a systemUiVisibility flag set and
 * a status-bar color from the fields. On every version it sets the soft input mode and, when
 * keyboardEnable is on, installs a global layout listener that measures the keyboard. destroy()
 * detaches that listener and drops the callback.
 */
package hzy.app.networklibrary.statusbar

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

/**
 * 沉浸式状态栏：先用链式方法设置，再 init() 应用到窗口
 *
 * fitsSystemWindows(true) 时内容在状态栏下方；false 时内容顶到屏幕最上面(状态栏盖在内容上)
 */
class ImmersionBar private constructor(private val activity: Activity) {

    companion object {
        /**
         * Each call makes a new instance with default settings, so settings are not shared between
         * calls.
         */
        fun with(activity: Activity): ImmersionBar = ImmersionBar(activity)
    }

    private var statusBarColor = Color.TRANSPARENT
    private var darkFont = false
    private var darkAlpha = 0f
    private var fitsSystemWindows = false
    private var barHide = BarHide.FLAG_SHOW_BAR
    private var keyboardEnable = false
    private var keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    private var onKeyboardListener: OnKeyboardListener? = null

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Last keyboard height reported; the listener compares against it, so padding and callbacks
     * change only when the height changes.
     */
    private var keyboardHeight = 0
    /**
     * Largest visible-frame bottom seen so far, used as the keyboard-closed baseline.
     */
    private var maxVisibleBottom = 0

    /**
     * 状态栏深色文字；系统不支持深色文字(6.0 以下)时把状态栏颜色按 alpha 加深
     */
    fun statusBarDarkFont(isDarkFont: Boolean, alpha: Float = 0f): ImmersionBar {
        darkFont = isDarkFont
        darkAlpha = alpha
        return this
    }

    fun statusBarColor(@ColorRes colorRes: Int): ImmersionBar {
        statusBarColor = ContextCompat.getColor(activity, colorRes)
        return this
    }

    fun transparentStatusBar(): ImmersionBar {
        statusBarColor = Color.TRANSPARENT
        return this
    }

    fun fitsSystemWindows(fits: Boolean): ImmersionBar {
        fitsSystemWindows = fits
        return this
    }

    fun hideBar(barHide: BarHide): ImmersionBar {
        this.barHide = barHide
        return this
    }

    /**
     * @param enable 是否监听软键盘(内容顶到状态栏时由这里把内容底部让出键盘高度)
     * @param keyboardMode 窗口的 softInputMode
     */
    fun keyboardEnable(enable: Boolean, keyboardMode: Int = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE): ImmersionBar {
        keyboardEnable = enable
        this.keyboardMode = keyboardMode
        return this
    }

    fun setOnKeyboardListener(listener: OnKeyboardListener?): ImmersionBar {
        onKeyboardListener = listener
        return this
    }

    fun init() {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // Without fitsSystemWindows the layout extends under the status bar, so content starts
            // at the very top of the screen.
            if (!fitsSystemWindows) flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            var color = statusBarColor
            if (darkFont) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    // Below API 23 there is no light-status-bar flag, so the color is mixed toward
                    // black instead; e.g. alpha 0.2 on opaque white gives each channel 255 × 0.8 =
                    // 204, i.e. 0xFFCCCCCC.
                    color = ColorUtils.blendARGB(color, Color.BLACK, darkAlpha)
                }
            }
            // Hides both bars; IMMERSIVE_STICKY lets an edge swipe show them briefly without
            // clearing these flags.
            if (barHide == BarHide.FLAG_HIDE_BAR) {
                flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            window.statusBarColor = color
            window.decorView.systemUiVisibility = flags
        }
        window.setSoftInputMode(keyboardMode)
        setupKeyboard()
    }

    private fun setupKeyboard() {
        // Drops any listener from an earlier init() first, so repeated calls do not stack
        // listeners.
        removeKeyboardListener()
        if (!keyboardEnable) return
        val decorView = activity.window.decorView
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            // The visible frame is tallest when no keyboard is shown, so the largest bottom seen
            // serves as the baseline.
            if (rect.bottom > maxVisibleBottom) maxVisibleBottom = rect.bottom
            val diff = maxVisibleBottom - rect.bottom
            // Drops under a fifth of the decor height count as no keyboard; e.g. with decor height
            // 2000, a 150 px drop reports 0 and only drops over 400 px count.
            val height = if (diff > decorView.height / 5) diff else 0
            if (height != keyboardHeight) {
                keyboardHeight = height
                // Only when content lies under the status bar, the content view's bottom padding
                // is set to the keyboard height, and it returns to 0 when the keyboard closes.
                if (!fitsSystemWindows) {
                    val content = activity.findViewById<View>(android.R.id.content)
                    content?.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, height)
                }
                // isPopup is true for any nonzero height.
                onKeyboardListener?.onKeyboardChange(height > 0, height)
            }
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        layoutListener = listener
    }

    private fun removeKeyboardListener() {
        layoutListener?.let { activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = null
    }

    /**
     * Settings stay as they are, so a later init() reinstalls the listener.
     */
    fun destroy() {
        removeKeyboardListener()
        onKeyboardListener = null
    }
}
