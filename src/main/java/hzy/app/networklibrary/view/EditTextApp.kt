/*
 * An EditText whose setSelection never places the cursor beyond the length limit that EditTextUtil
 * reports for it.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

import hzy.app.networklibrary.util.EditTextUtil

open class EditTextApp : EditText {

    constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(
        mContext,
        attributeSet
    ) {
        init(mContext)
    }

    private fun init(mContext: Context) {

    }

    /**
     * A reported limit of 0 passes the index through unchanged. With a limit of 10, index 7 stays
     * 7 and index 15 becomes 10.
     */
    override fun setSelection(index: Int) {
        val maxLength = EditTextUtil.getMaxLength(this)
        if (maxLength == 0) {
            super.setSelection(index)
        } else {
            if (index <= maxLength) {
                super.setSelection(index)
            } else {
                super.setSelection(maxLength)
            }
        }
    }

}
