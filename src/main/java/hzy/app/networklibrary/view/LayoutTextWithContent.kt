/*
 * A FrameLayout row that inflates a horizontal layout holding a title, a tip, a divider line and a
 * content field, all set up from XML attributes. The content is shown either as read-only text or
 * as an editable field. That choice is made once in init from view_is_edit and stored in
 * editVisibility, and every setter, getter and check below branches on it. The is_must flag marks
 * the title through AppUtil.putStrSearch and enables the required-field check, which shows the
 * content hint as a toast when a visible row is empty.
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

/**
 * attributeSet defaults to null so the row can be built in code. Each attribute then falls back to
 * the default passed to its getter.
 */
class LayoutTextWithContent constructor(
    private var mContext: Context, attributeSet: AttributeSet?=null)
    : FrameLayout(mContext, attributeSet) {
    /**
     * Because inflate is given this row as its root, it attaches the layout here and returns the
     * root itself. The property is lateinit, so it is unusable until init has inflated the layout.
     */
    private lateinit var view: View
    /**
     * True means the EditText content is used and false means the TextView content is used. It is
     * fixed after init, because no method changes it.
     */
    private var editVisibility = false
    /**
     * Required flag read from is_must. It controls the title marker and whether
     * getContentIsEmptyMust checks anything.
     */
    private var mustText = false

    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        this.mContext = mContext
        val array = mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutTextWithContent)
        val titleText = array.getString(R.styleable.LayoutTextWithContent_title_text)?:""
        val tipText = array.getString(R.styleable.LayoutTextWithContent_tip_text)?:""
        val contentStrHint = array.getString(R.styleable.LayoutTextWithContent_content_text_hint)?:""
        val contentTextStr = array.getString(R.styleable.LayoutTextWithContent_content_text)?:""
        // The default 0 right-aligns the content. Any other value, for example 1, left-aligns it.
        val contentGravity = array.getInteger(R.styleable.LayoutTextWithContent_content_gravity, 0)
        // A resource id of 0 is passed on to setCompoundDrawablesWithIntrinsicBounds, where it
        // means no drawable on that side.
        val contentDrawableRes = array.getResourceId(R.styleable.LayoutTextWithContent_content_right_resource, 0)
        val drawableLeft = array.getResourceId(R.styleable.LayoutTextWithContent_title_left_resource, 0 )
        val isShowTip = array.getBoolean(R.styleable.LayoutTextWithContent_tip_text_is_show, false)
        val isShowLine = array.getBoolean(R.styleable.LayoutTextWithContent_view_tip_is_show, true)
        this.editVisibility = array.getBoolean(R.styleable.LayoutTextWithContent_view_is_edit, false)
        this.mustText = array.getBoolean(R.styleable.LayoutTextWithContent_is_must, false)
        val isTitleBold = array.getBoolean(R.styleable.LayoutTextWithContent_title_is_bold, false)
        val isContentBold = array.getBoolean(R.styleable.LayoutTextWithContent_content_is_bold, false)
        val colorTip = array.getColor(R.styleable.LayoutTextWithContent_tip_text_color, resources.getColor(R.color.gray_9))
        val colorContent = array.getColor(R.styleable.LayoutTextWithContent_content_text_color, resources.getColor(R.color.black))
        val colorTitle = array.getColor(R.styleable.LayoutTextWithContent_title_text_color, resources.getColor(R.color.black))
        val colorHint = array.getColor(R.styleable.LayoutTextWithContent_content_hint_color, resources.getColor(R.color.gray_9))
        // Every attribute is copied into a local before recycle, because the TypedArray must not
        // be read after it is recycled.
        array.recycle()
        view = LayoutInflater.from(mContext).inflate(R.layout.view_layout_text_with_content_hor, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<TextViewApp>(R.id.title_text).text = titleText
        // When the row is required, the plain title set on the previous line is replaced by the
        // result of putStrSearch with "*" and the red_f0 colour.
        if (mustText) {
            view.findViewById<TextViewApp>(R.id.title_text).text = AppUtil.putStrSearch(mContext, "*", titleText, R.color.red_f0)
        }
        view.findViewById<TextViewApp>(R.id.title_text).paint.isFakeBoldText = isTitleBold
        view.findViewById<TextViewApp>(R.id.title_text).setTextColor(colorTitle)
        view.findViewById<TextViewApp>(R.id.tip_text).text = tipText
        view.findViewById<TextViewApp>(R.id.tip_text).visibility = if (isShowTip) View.VISIBLE else View.GONE
        view.findViewById<TextViewApp>(R.id.tip_text).setTextColor(colorTip)
        view.findViewById<TextViewApp>(R.id.title_text).setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0)
        view.findViewById<View>(R.id.view_line_tip).visibility = if (isShowLine) View.VISIBLE else View.GONE
        // Only one content view stays visible and the other is set to GONE. The accessors later
        // read whichever view matches editVisibility.
        if (editVisibility) {//编辑
            view.findViewById<TextViewApp>(R.id.content_text).visibility = View.GONE
            view.findViewById<EditTextApp>(R.id.content_edit).visibility = View.VISIBLE
            view.findViewById<EditTextApp>(R.id.content_edit).paint.isFakeBoldText = isContentBold
            view.findViewById<EditTextApp>(R.id.content_edit).setText(contentTextStr)
            // Places the cursor after the preset text. For example, "abc" gives selection 3, and
            // an empty value gives 0.
            view.findViewById<EditTextApp>(R.id.content_edit).setSelection(contentTextStr.length)
            if (contentGravity == 0) {
                view.findViewById<EditTextApp>(R.id.content_edit).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            } else {
                view.findViewById<EditTextApp>(R.id.content_edit).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
            view.findViewById<EditTextApp>(R.id.content_edit).hint = contentStrHint
            view.findViewById<EditTextApp>(R.id.content_edit).setTextColor(colorContent)
            view.findViewById<EditTextApp>(R.id.content_edit).setHintTextColor(colorHint)
            view.findViewById<EditTextApp>(R.id.content_edit).setCompoundDrawablesWithIntrinsicBounds(0, 0, contentDrawableRes, 0)
        } else {
            view.findViewById<TextViewApp>(R.id.content_text).visibility = View.VISIBLE
            view.findViewById<EditTextApp>(R.id.content_edit).visibility = View.GONE
            view.findViewById<TextViewApp>(R.id.content_text).paint.isFakeBoldText = isContentBold
            view.findViewById<TextViewApp>(R.id.content_text).text = contentTextStr
            if (contentGravity == 0) {
                view.findViewById<TextViewApp>(R.id.content_text).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            } else {
                view.findViewById<TextViewApp>(R.id.content_text).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
            view.findViewById<TextViewApp>(R.id.content_text).hint = contentStrHint
            view.findViewById<TextViewApp>(R.id.content_text).setTextColor(colorContent)
            view.findViewById<TextViewApp>(R.id.content_text).setHintTextColor(colorHint)
            view.findViewById<TextViewApp>(R.id.content_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, contentDrawableRes, 0)
        }
    }

    /**
     * Writes to the content view that is active. Null becomes "", and in edit mode the cursor
     * moves to the end of the new text.
     */
    fun setContentStr(str: String?) {
        if (editVisibility) {
            getContentEdit().setText(str?:"")
            getContentEdit().setSelection((str?:"").length)
        } else {
            getContentText().setText(str?:"")
        }
    }

    /**
     * Sets the hint on the active content view only. The hint is also the message the emptiness
     * checks show.
     */
    fun setContentHint(str: String?) {
        if (editVisibility) {
            getContentEdit().setHint(str?:"")
        } else {
            getContentText().setHint(str?:"")
        }
    }

    /**
     * Sets the title the same way init does: plain first, then replaced by the marked version when
     * mustText is set.
     */
    fun setTitleStr(titleText: String?) {
        if (mContext != null) {
            getTitleText().setText(titleText?:"")
            if (mustText) {
                getTitleText().setText(AppUtil.putStrSearch(mContext!!, "*", titleText, R.color.red_f0))
            }
        }
    }

    /**
     * Makes the tip visible whatever tip_text_is_show was. Null is shown as an empty tip.
     */
    fun setTipText(tipText: String?) {
        this.getTipText().visibility = View.VISIBLE
        this.getTipText().text = tipText?:""
    }

    /**
     * These accessors look the view up by id on each call and return it as a plain TextView or
     * EditText.
     */
    fun getContentText(): TextView {
        return view.findViewById<TextViewApp>(R.id.content_text)
    }

    fun getContentEdit(): EditText {
        return view.findViewById<EditTextApp>(R.id.content_edit)
    }

    fun getTitleText(): TextView {
        return view.findViewById<TextViewApp>(R.id.title_text)
    }

    fun getTipText(): TextView {
        return view.findViewById<TextViewApp>(R.id.tip_text)
    }

    fun getViewTip(): View {
        return view.findViewById(R.id.view_line_tip)
    }

    /**
     * In edit mode the typed text goes through MinganciUtil.matchStr with the context before it is
     * returned. In read-only mode the raw text is returned.
     */
    fun getContentTextStr(): String? {
        return if (editVisibility) {
            MinganciUtil.matchStr(mContext, view.findViewById<EditTextApp>(R.id.content_edit).text.toString())
        } else {
            view.findViewById<TextViewApp>(R.id.content_text).text.toString()
        }
    }

    fun getTitleTextStr(): String? {
        return view.findViewById<TextViewApp>(R.id.title_text).text.toString()
    }

    /**
     * Runs whatever the mustText setting. A row that is INVISIBLE or GONE always returns false.
     * Otherwise an empty active content view shows its hint as a toast and returns true. For
     * example, with content "" and hint "Enter name", the toast says "Enter name" and the result
     * is true.
     */
    fun getContentIsEmpty(mContext: BaseActivity): Boolean {
        if (editVisibility) {
            if (visibility == View.VISIBLE && TextUtils.isEmpty(view.findViewById<EditTextApp>(R.id.content_edit).text.toString())) {
                mContext.showToast(view.findViewById<EditTextApp>(R.id.content_edit).hint.toString())
                return true
            }
        } else {
            if (visibility == View.VISIBLE && TextUtils.isEmpty(view.findViewById<TextViewApp>(R.id.content_text).text.toString())) {
                mContext.showToast(view.findViewById<TextViewApp>(R.id.content_text).hint.toString())
                return true
            }
        }
        return false
    }

    /**
     * Same check as getContentIsEmpty, but it applies only when is_must was set. A row that is not
     * required, or is not VISIBLE, returns false even when its content is empty.
     */
    fun getContentIsEmptyMust(mContext: BaseActivity): Boolean {
        if (editVisibility) {
            if (visibility == View.VISIBLE && mustText) {
                if (TextUtils.isEmpty(view.findViewById<EditTextApp>(R.id.content_edit).text.toString())) {
                    mContext.showToast(view.findViewById<EditTextApp>(R.id.content_edit).hint.toString())
                    return true
                }
            }
        } else {
            if (visibility == View.VISIBLE && mustText) {
                if (TextUtils.isEmpty(view.findViewById<TextViewApp>(R.id.content_text).text.toString())) {
                    mContext.showToast(view.findViewById<TextViewApp>(R.id.content_text).hint.toString())
                    return true
                }
            }
        }
        return false
    }

}
