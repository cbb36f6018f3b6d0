/*
 * TextView that can report itself as focused all the time, driven by the is_focused_true XML
 * attribute, which defaults to false.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import hzy.app.networklibrary.R

/**
 * Desrc:修复TextView的默认焦点状态
 */
open class TextViewApp(mContext: Context, attributeSet: AttributeSet? = null) : TextView(mContext, attributeSet) {
    private var isFocused:Boolean = false

    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        val typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.TextViewApp)

        isFocused = typedArray.getBoolean(R.styleable.TextViewApp_is_focused_true, false)

        typedArray.recycle()
    }

    /**
     * When the attribute is set this always returns true. Otherwise the real focus state from
     * TextView is returned.
     */
    override fun isFocused(): Boolean {
        if (isFocused)
            return true
        else
            return super.isFocused()
    }
}
