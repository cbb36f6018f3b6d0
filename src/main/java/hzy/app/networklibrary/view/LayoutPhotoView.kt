/*
 * Inflates one fixed photo layout into itself at construction and makes it match the parent's
 * width with wrap-content height; it has no data methods, so it shows only what that layout
 * defines.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.R

class LayoutPhotoView(
		mContext: Context, attributeSet: AttributeSet? = null
) : FrameLayout(mContext, attributeSet) {

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.shop_good_item_photo_main, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
