/*
 * Shows a read-only star rating with its number. Construction inflates the layout into this frame
 * and disables touch on the star, and showScore writes one score to both.
 */
package dradavio.hzy.app.star

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import dradavio.hzy.app.R

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 星星评分展示控件
 */
class StarLayout : FrameLayout {

    private lateinit var view: View

    constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(
        mContext, attributeSet
    ) {
        init(mContext)
    }

    private fun init(mContext: Context) {
        // With this as root, the inflated views are attached here and the call returns this frame,
        // so the next line sets wrap-content params on the layout itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.star_item_star_layout, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val star = findViewById<Star>(R.id.star)
        star.setAllowTouch(false)
    }


    fun showScore(score: Double) {
        val star = findViewById<Star>(R.id.star)
        star.setMark(score.toFloat())

        val starNumText = findViewById<TextViewApp>(R.id.star_num_text)
        starNumText.text = AppUtil.formatPrice(score)
    }

}
