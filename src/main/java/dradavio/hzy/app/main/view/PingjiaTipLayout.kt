/*
 * A LinearLayout that inflates one fixed item layout into itself when it is constructed, so it can
 * be created either from code or from XML.
 */
package dradavio.hzy.app.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import dradavio.hzy.app.R

class PingjiaTipLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs){
        init(context)
    }

    private fun init(mContext: Context){
        LayoutInflater.from(mContext)
                .inflate(R.layout.main_layout_pingjia_daijia_item,this).apply {

                    // Inflating with a root returns that root, so these wrap-content params are
                    // set on this layout itself.
                    this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
