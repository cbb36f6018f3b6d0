/*
 * Reads the length limit set on an EditText and gives a field focus with the soft keyboard raised.
 * getMaxLength scans the view's input filters and reads the limit by reflection, falling back to
 * 0. showSoft is independent of it.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object EditTextUtil {
    fun getMaxLength(editText: EditText): Int {
        var maxLength = 0
        try {
            val filters = editText.filters
            for (filter in filters) {
                val clazz: Class<*> = filter.javaClass
                // The match is on the exact runtime class name, so a subclass of LengthFilter is
                // skipped; if several filters match, the last one's value is kept.
                if (clazz.name == "android.text.InputFilter\$LengthFilter") {
                    // 通过反射读取LengthFilter的最大长度
                    val maxLengthField = clazz.getDeclaredField("mMax")
                    maxLengthField.isAccessible = true
                    val fieldValue = maxLengthField[filter]
                    maxLength = fieldValue as Int
                }
            }
        } catch (e: Exception) {
            LogUtil.show("=====getMaxLength====错误====", this)
            e.printStackTrace()
        }

        // 0 means no matching filter was found or reflection failed, not a limit of zero
        // characters.
        return maxLength
    }

    /**
     * 自动弹出输入法
     */
    fun showSoft(context: Context, view: EditText) {
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)
        // Focus comes first because showSoftInput acts on the view that currently holds input
        // focus.
        view.requestFocus()
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }
}
