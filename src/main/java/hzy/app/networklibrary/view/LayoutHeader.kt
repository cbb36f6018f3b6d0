/*
 * A header bar that inflates the common header layout into itself, fixes its height at 48dp, and
 * mirrors a white-or-black font flag into its selected state. The flag comes from a styleable
 * boolean at construction, and later setters can change the selected state. Getters look up child
 * views by id on each call.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import hzy.app.networklibrary.R

class LayoutHeader constructor(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    /**
     * Holds what inflate returns; since this header is passed as the root, that is this header
     * itself, so the layout params and selected state set later apply to the header.
     */
    private lateinit var view: View

    /**
     * Starts false, matching the attribute default when the attribute is absent.
     */
    private var isWhite = false

    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {

        // 加载自定义属性
        val array = mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutHeader)
        // 判断字体颜色是黑色还是白色
        // 黑色为 false 白色为 true
        isWhite = array.getBoolean(R.styleable.LayoutHeader_is_white_font_header, false)
        // 回收资源
        array.recycle()
        // 加载布局
        view = LayoutInflater.from(mContext).inflate(R.layout.common_header_activity, this)
        // 设置标题栏宽高
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.dp_48)
        )
        // 设置当前  view 的状态
        view.isSelected = isWhite
    }

    /**
     * 设置选中状态
     */
    fun setSelect(isSelected: Boolean) {
        // Unlike setWhiteFont and setBlackFont, this leaves isWhite unchanged, so the two can
        // differ afterwards.
        view.isSelected = isSelected
    }

    /**
     * 设置为白色字体
     */
    fun setWhiteFont() {
        // 设置成 true
        isWhite = true
        // 设置当前  view 的状态
        view.isSelected = isWhite
    }

    /**
     * 设置为黑色字体
     */
    fun setBlackFont() {
        // 设置成 false
        isWhite = false
        // 设置当前  view 的状态
        view.isSelected = isWhite
    }

    /**
     * Each getter searches by id on every call; the non-null return type makes a missing id fail
     * here instead of returning null.
     */
    fun getTitle(): TextView = findViewById<TextViewApp>(R.id.biaoti_text)

    fun getTitleBot(): TextView = findViewById<TextViewApp>(R.id.biaoti_text_bot)

    fun getBackImg(): ImageButton = findViewById(R.id.back_img_layout)

    fun getBackText(): TextView = findViewById<TextViewApp>(R.id.back_text_layout)

    fun getHeadLayout(): RelativeLayout = findViewById(R.id.header_layout)

    fun getBianjiImg(): ImageButton = findViewById(R.id.bianji_img)

    fun getMoreImg(): ImageButton = findViewById(R.id.more_img)

    fun getFabiaoText(): TextView {
        return findViewById<TextViewApp>(R.id.fabiao_text)
    }

    fun getFabiaoText2(): TextView {
        return findViewById<TextViewApp>(R.id.fabiao_text2)
    }

    fun getViewLineShade(): View = findViewById(R.id.view_line_title)

    fun getViewLine(): View = findViewById(R.id.view_line_title_line)

    fun setTitle(title: String?) {
        // A null title clears the text instead of being shown.
        getTitle().text = title ?: ""
    }

}
