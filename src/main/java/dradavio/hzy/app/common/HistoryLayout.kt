/*
 * Fills a LinearLayout with the common_item_history_text layout when it is built, and the
 * two-argument constructor lets it be used from XML.
 */
package dradavio.hzy.app.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import dradavio.hzy.app.R

class HistoryLayout constructor(context: Context, attrs: AttributeSet? = null) :LinearLayout(context,attrs){
    init {
        init(context)
    }
    private fun init(mContext: Context) {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.common_item_history_text, this)
        // Inflating with this as root returns this, so both sides become WRAP_CONTENT (-2) on the
        // layout itself.
        inflate.layoutParams = ViewGroup.LayoutParams(-2, -2)
    }
}
