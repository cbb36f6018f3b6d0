/*
 * A compound view that inflates a title, tip, divider and content layout into itself and sets it
 * up from XML attributes while it is being constructed. The content is shown either as a read-only
 * TextView or as an EditText. The view_is_edit attribute chooses one of them once and stores the
 * choice in editVisibility. setContentStr, getContentTextStr and both empty checks branch on that
 * flag, so they act on whichever child is visible. The is_must attribute changes how the title is
 * drawn and also gates getContentIsEmptyMust. The empty checks show the content's hint as a toast,
 * so the hint also serves as the validation message.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.showToast
import kotlinx.android.synthetic.main.view_layout_text_with_content_vertical.view.*

class LayoutTextWithContentVertical(
        private val mContext: Context,
        attributeSet: AttributeSet? = null,
) : FrameLayout(mContext, attributeSet) {
    // Assigned only inside init, which runs from the init block during construction; every
    // accessor below dereferences it.
    private lateinit var view: View
    //是否显示输入框样式
    private var editVisibility: Boolean = false
    //是否显示必填
    private var mustText = false
    // Reads every attribute first, recycles the TypedArray, and only then inflates and applies the
    // values. No read may be moved after the recycle call.
    private fun init(attr: AttributeSet?) {

        val typedArray = mContext.obtainStyledAttributes(attr, R.styleable.LayoutTextWithContentVertical)
        //标题
        val titleText = typedArray.getString(R.styleable.LayoutTextWithContentVertical_title_text) ?: ""
        //内容
        val contentText = typedArray.getString(R.styleable.LayoutTextWithContentVertical_content_text) ?: ""
        //提示信息
        val tipText = typedArray.getString(R.styleable.LayoutTextWithContentVertical_tip_text) ?: ""
        val text_hint = typedArray.getString(R.styleable.LayoutTextWithContentVertical_content_text_hint) ?: ""
        // 0 gives left alignment; any other value gives right alignment for whichever content view
        // is active.
        val content_gravity = typedArray.getInteger(R.styleable.LayoutTextWithContentVertical_content_gravity, 0)
        //右侧图片
        val content_right_resource = typedArray.getResourceId(R.styleable.LayoutTextWithContentVertical_content_right_resource, 0)
        //左侧图片
        val title_left_resource = typedArray.getResourceId(R.styleable.LayoutTextWithContentVertical_title_left_resource, 0)
        //是否显示 提示文案
        val tip_text_is_show = typedArray.getBoolean(R.styleable.LayoutTextWithContentVertical_tip_text_is_show, false)
        //是否显示 分割线
        val view_tip_is_show = typedArray.getBoolean(R.styleable.LayoutTextWithContentVertical_view_tip_is_show, true)
        //是否显示 输入框样式
        editVisibility = typedArray.getBoolean(R.styleable.LayoutTextWithContentVertical_view_is_edit, false)
        //是否显示 必填*
        mustText = typedArray.getBoolean(R.styleable.LayoutTextWithContentVertical_is_must, false)
        //标题是否加粗
        val title_is_bold = typedArray.getBoolean(R.styleable.LayoutTextWithContentVertical_title_is_bold, false)

        //内容是否加粗
        val content_is_bold = typedArray.getBoolean(R.styleable.LayoutTextWithContentVertical_content_is_bold, false)
        // Each color falls back to an app color resource when the attribute is absent.
        val tip_text_color = typedArray.getColor(R.styleable.LayoutTextWithContentVertical_tip_text_color, resources.getColor(R.color.gray_9))

        val content_text_color = typedArray.getColor(R.styleable.LayoutTextWithContentVertical_content_text_color, resources.getColor(R.color.black))
        val title_text_color = typedArray.getColor(R.styleable.LayoutTextWithContentVertical_title_text_color, resources.getColor(R.color.black))
        val content_hint_color = typedArray.getColor(R.styleable.LayoutTextWithContentVertical_content_hint_color, resources.getColor(R.color.gray_9))

        typedArray.recycle()

        // With this as the root, the layout's children are attached to this FrameLayout, and the
        // returned view is this FrameLayout itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.view_layout_text_with_content_vertical, this)
        // Because view is this FrameLayout, this sets its own params: full width and wrap-content
        // height.
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        view.apply {
            title_text.text = titleText

            // For required fields, the plain title set just above is overwritten with the result
            // of AppUtil.putStrSearch, given "*", the title and R.color.red_f0.
            if (mustText) {
                title_text.text = AppUtil.putStrSearch(mContext, "*", titleText, R.color.red_f0)
            }

            // isFakeBoldText draws a simulated bold on the paint without changing the typeface.
            title_text.paint.isFakeBoldText = title_is_bold

            title_text.setTextColor(title_text_color)


            tip_text.text = tipText
            tip_text.visibility = if (tip_text_is_show) View.VISIBLE else View.GONE
            tip_text.setTextColor(tip_text_color)

            title_text.setCompoundDrawablesWithIntrinsicBounds(title_left_resource, 0, 0, 0)
            view_line_tip.visibility = if (view_tip_is_show) View.VISIBLE else View.GONE

            // Exactly one content view is VISIBLE and the other is GONE, so the hidden one takes
            // no space.
            if (editVisibility) {
                content_text.visibility = View.GONE
                content_edit.visibility = View.VISIBLE
                this.content_edit.paint.isFakeBoldText = content_is_bold
                content_edit.setText(contentText)
                // Puts the cursor after the preset text, e.g. "abc" puts it at index 3.
                content_edit.setSelection(contentText.length)
                if (content_gravity == 0) {
                    content_edit.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                } else {
                    content_edit.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                }
                content_edit.hint = text_hint
                content_edit.setTextColor(content_text_color)
                content_edit.setHintTextColor(content_hint_color)
                content_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, content_right_resource, 0)
            } else {
                content_text.visibility = View.VISIBLE
                content_edit.visibility = View.GONE
                this.content_text.paint.isFakeBoldText = content_is_bold
                content_text.text = contentText
                if (content_gravity == 0) {
                    content_text.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                } else {
                    content_text.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                }
                content_text.hint = text_hint
                content_text.setTextColor(content_text_color)
                content_text.setHintTextColor(content_hint_color)
                content_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, content_right_resource, 0)
            }
        }
    }


    init {
        init(attributeSet)
    }

    // Null is treated as an empty string. In edit mode the cursor is also moved to the end of the
    // new text.
    fun setContentStr(contentStr: String?) {
        if (editVisibility) {
            getContentEdit().setText(contentStr ?: "")
            getContentEdit().setSelection((contentStr ?: "").length)
        } else {
            getContentText().text = contentStr ?: ""
        }

    }


    // These accessors return the children directly; changes made through them bypass the
    // editVisibility branching.
    fun getContentText(): TextView = view.content_text

    fun getContentEdit(): EditText = view.content_edit

    fun getTitleText(): TextView = view.title_text

    fun getTipText(): TextView = view.tip_text

    fun getViewTip(): View = view.view_line_tip

    // In edit mode, returns whatever MinganciUtil.matchStr returns for the typed text. In display
    // mode, returns the text unchanged.
    fun getContentTextStr(): String =
            if (editVisibility) {
                MinganciUtil.matchStr(mContext, view.content_edit.text.toString())
            } else {
                view.content_text.text.toString()
            }

    fun getTitleTextStr() = view.title_text.text.toString()


    // Returns true and toasts the active content's hint on the given activity only when this view
    // is VISIBLE and its text is empty. An INVISIBLE or GONE field always returns false, so a
    // hidden field never blocks the caller.
    fun getContentIsEmpty(mContext: BaseActivity): Boolean =
            if (editVisibility) {
                if (visibility == View.VISIBLE) {
                    if (TextUtils.isEmpty(view.content_edit.text.toString())) {
                        mContext.showToast(view.content_edit.hint.toString())
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }

            } else {
                if (visibility == View.VISIBLE) {
                    if (TextUtils.isEmpty(view.content_text.text.toString())) {
                        mContext.showToast(view.content_text.hint.toString())
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }

            }


    // Works like getContentIsEmpty but only checks fields built with is_must. For example, a
    // visible required EditText holding "" toasts its hint and returns true, while a non-required
    // field always returns false.
    fun getContentIsEmptyMust(mContext: BaseActivity): Boolean {

        return if (editVisibility) {
            if (mustText && this.visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(view.content_edit.text.toString())) {
                    mContext.showToast(view.content_edit.hint.toString())
                    true
                } else {
                    false
                }
            } else {
                false
            }

        } else {
            if (mustText && this.visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(view.content_text.text.toString())) {
                    mContext.showToast(view.content_text.hint.toString())
                    true
                } else {
                    false
                }
            } else {
                false
            }

        }
    }


}
