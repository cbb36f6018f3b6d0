/*
 * A LinearLayout that fills itself with the view_no_more_bot layout when constructed and sizes
 * itself to the parent's width and its content's height.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.R

class FootNoDataLayout(mContext: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(mContext, attributeSet) {

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        // Inflate attaches to this and returns it, so the params below are set on this layout
        // itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_no_more_bot, this)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


}
