/*
 * Measures the soft keyboard with a zero-width, full-height PopupWindow set to ADJUST_RESIZE. When
 * the keyboard opens, the popup's visible frame shrinks, and the drop from the tallest frame seen
 * is the keyboard height. The popup's layout listener calls handleLayout, which saves each nonzero
 * height through AppUtil and tells the observer. start() shows the popup once the activity window
 * is ready. close() removes the listener and dismisses the popup.
 */
package hzy.app.networklibrary.util.keyboard

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import hzy.app.networklibrary.util.AppUtil

/**
 * 键盘高度监听：用一个看不见、跟随键盘调整大小的 PopupWindow 量出键盘高度，
 * 不受 Activity 自己 softInputMode 的影响
 */
class KeyboardHeightProvider(private val activity: Activity, private val observer: KeyboardHeightObserver?) :
        PopupWindow(activity) {

    interface KeyboardHeightObserver {
        /**
         * @param isShow true 键盘弹出，false 收起
         * @param height 键盘高度
         */
        fun onKeyboardHeightChanged(isShow: Boolean, height: Int)
    }

    private val popupView = View(activity)
    private val parentView: View = activity.findViewById(android.R.id.content)
    private var keyboardHeight = 0
    private var maxBottom = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { handleLayout() }

    init {
        contentView = popupView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * 开始监听，需要在 Activity 的窗口可用后才能显示，所以 post 到根视图
     */
    fun start() {
        parentView.post {
            // Shows the popup only if it is not already showing, the content view is attached to a
            // window and the activity is not finishing; otherwise this start() does nothing and is
            // not retried.
            if (!isShowing && parentView.windowToken != null && !activity.isFinishing) {
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }

    /**
     * 停止监听(Activity 销毁时调用)
     */
    fun close() {
        popupView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        dismiss()
    }

    private fun handleLayout() {
        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)
        // 键盘收起时可见区域最大，记下这个底边作为基准
        if (rect.bottom > maxBottom) maxBottom = rect.bottom
        // 变化太小(如导航栏显隐)不算键盘
        val diff = maxBottom - rect.bottom
        // The threshold is a fifth of the screen height; e.g. on 2400 px, drops of 480 px or less
        // report 0.
        val height = if (diff > activity.resources.displayMetrics.heightPixels / 5) diff else 0
        // Repeated layouts with the same height produce no callback.
        if (height == keyboardHeight) return
        keyboardHeight = height
        val isShow = height > 0
        // Only nonzero heights are saved, so the stored value stays at the last open height after
        // the keyboard closes.
        if (isShow) AppUtil.setKeyboardHeight(height)
        observer?.onKeyboardHeightChanged(isShow, height)
    }
}
