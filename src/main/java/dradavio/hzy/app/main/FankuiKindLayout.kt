/*
 * Inflates mine_layout_item_fankui into this LinearLayout when it is constructed. Because inflate
 * is given this as the parent, it returns the layout itself, so `view` and the wrap-content params
 * apply to this layout.
 */
package dradavio.hzy.app.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import dradavio.hzy.app.R

class FankuiKindLayout(context: Context, attrs: AttributeSet?=null) :
    LinearLayout(context, attrs) {

    init {
        init(context)
    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.mine_layout_item_fankui, this)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Being lateinit with no initializer, declaring it below the init block does not overwrite the
     * value set there.
     */
    private lateinit var view: View
}
