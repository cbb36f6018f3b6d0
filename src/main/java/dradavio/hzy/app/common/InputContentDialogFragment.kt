/*
 * A text-input dialog that is configured through its arguments bundle: hint, starting text, length
 * limit, digits-only, decimal, password and cancellable modes. Each edit is copied into an
 * optional TextView given through setTextView. Confirm passes the text to
 * mOnDismissListener.onConfirmClick and then closes the dialog. The dialog also closes whenever
 * the soft keyboard reports hidden, except for the one report that follows onPause. onResume
 * reopens the keyboard, so the dialog and keyboard are shown and hidden together.
 */
package dradavio.hzy.app.common

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import dradavio.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.keyboard.KeyBoardUtil
import hzy.app.networklibrary.view.MsgEditText

import java.lang.ref.WeakReference

import kotlin.math.min

/**
 * 基础的评论弹窗
 */
class InputContentDialogFragment : BaseDialogFragment() {

    /**
     * The value 60 only applies if there are no arguments; onCreate replaces it with the bundled
     * value, and newInstance always bundles one (default 500).
     */
    private var maxLength: Int = 60

    private var contentHint = ""
    private var contentComment = ""
    private var textView: TextView? = null
    private var keyBoardUtil: KeyBoardUtil? = null
    /**
     * When false, three things stop closing the dialog: the back key, touches outside it and
     * touches on view_temp_comment.
     */
    private var isCancel = true
    private var isInputNumber = false//仅仅能输数字
    private var isInputFloat = false//仅仅能输数字
    private var isPwd = false
    /**
     * Set by onPause so that showKeyBoard ignores the keyboard-hidden report that comes next,
     * exactly once. This keeps the dialog open when the app goes to the background.
     */
    private var isPause = false

    companion object {
        /**
         * The bundle keys here must match the ones onCreate reads. A key spelled differently would
         * fall back to false, 0 or null.
         */
        fun newInstance(
            contentHint: String,
            content: String,
            maxLength: Int = 500,
            isInputNumber: Boolean = false,//仅仅能输数字
            isInputFloat: Boolean = false,//仅仅能输数字
            isPwd: Boolean = false,
            isCancel: Boolean = true
        ): InputContentDialogFragment {
            val fragment = InputContentDialogFragment()
            val bundle = Bundle()
            bundle.putString("contentHint", contentHint)
            bundle.putString("content", content)
            bundle.putInt("maxLength", maxLength)
            bundle.putBoolean("isPwd", isPwd)
            bundle.putBoolean("isInputNumber", isInputNumber)
            bundle.putBoolean("isInputFloat", isInputFloat)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = this.arguments
        if (arguments != null) {
            isCancel = arguments.getBoolean("isCancel")
            isInputNumber = arguments.getBoolean("isInputNumber")
            isInputFloat = arguments.getBoolean("isInputFloat")
            isPwd = arguments.getBoolean("isPwd")
            contentComment = arguments.getString("content")
            contentHint = arguments.getString("contentHint")
            maxLength = arguments.getInt("maxLength")
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout);
    }


    fun setTextView(textView: TextView) {
        this.textView = textView
    }

    /**
     * Builds the root layout lazily. This happens only once initView has run, the dialog is
     * becoming visible and the root is not yet built.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot) {
                initRootLayout()
                initData()
            }
        }
    }

    /**
     * Any keyboard-hidden report closes the dialog. The first report after a pause only clears
     * isPause and returns.
     */
    override fun showKeyBoard(isShow: Boolean, keyboardHeight: Int) {
        LogUtil.show("showKeyBoard====isShow:$isShow=====height:$keyboardHeight", "location")
        if (isPause) {
            isPause = false
            return
        }
        if (!isShow) {
            dismiss()
        }
    }

    /**
     * Dropping the TextView here stops MyTextWatcher from writing into it after the dialog closes.
     */
    override fun dismiss() {
        super.dismiss()
        textView = null
    }

    override fun onDestroy() {
        textView = null
        // Saves the current text before teardown; this requires mView to still exist at this
        // point.
        contentComment = mView.findViewById<MsgEditText>(R.id.comment_edit).text.toString()
        keyBoardUtil?.removeListener()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        //自己做初始化数据操作
        //自己定义初始化视图 getLayoutId
        //自己处理网络重试请求 retry
        initData()
        return mView
    }

    /**
     * @param mView 父布局
     * @method 如果需要UI  请重写此方法
     */
    override fun initView(mView: View) {
        addOnSoftKeyBoardVisibleListener(mView.findViewById(R.id.root_layout))
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                // Returning true consumes the back key, so a non-cancellable dialog cannot be
                // closed with it.
                if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                    return true
                }
                return false
            }
        })
        // Closes the dialog on the first touch-down in this area when cancellable. Returning false
        // lets the touch pass on.
        mView.findViewById<View>(R.id.view_temp_comment).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    if (isCancel)
                        dismiss()
                }
                return false
            }
        })

        //评论框
        mView.findViewById<MsgEditText>(R.id.comment_edit).hint = contentHint
        // The numeric modes cap length at 11. For example, a maxLength of 500 becomes 11, while 8
        // stays 8. isInputFloat only matters when isInputNumber is also true.
        if (isInputNumber) {
            if (isInputFloat) {
                AppUtil.setFloatEdittext(
                    mView.findViewById<MsgEditText>(R.id.comment_edit),
                    min(maxLength, 11),
                )
            } else {
                AppUtil.setNumberEdittext(
                    mView.findViewById<MsgEditText>(R.id.comment_edit),
                    min(maxLength, 11)
                )
            }
        } else {
            // Password mode always limits input to 20 characters and ignores maxLength.
            if (isPwd) {
                mView.findViewById<MsgEditText>(R.id.comment_edit)
                    .setFilters(
                        arrayOf<InputFilter>(
                            AppUtil.getInputFilterPwd(),
                            InputFilter.LengthFilter(20)
                        )
                    )
            } else {
                AppUtil.setInputFilterEmoji(
                    mView.findViewById<MsgEditText>(R.id.comment_edit),
                    maxLength
                )
            }

        }
        // Fills in the starting text with the cursor at the end. Empty text leaves only the hint
        // showing.
        if (contentComment.isNotEmpty()) {
            mView.findViewById<MsgEditText>(R.id.comment_edit).setText(contentComment);
            mView.findViewById<MsgEditText>(R.id.comment_edit).setSelection(contentComment.length);
        }

        mView.findViewById<MsgEditText>(R.id.comment_edit).addTextChangedListener(MyTextWatcher(this))
        mView.findViewById<FrameLayout>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores rapid repeat taps, so onConfirmClick fires once per burst.
                if (AppUtil.isFastClick()) {
                    return
                }
                // The text is read before the keyboard is hidden and the dialog closed. The
                // listener receives it first, then dismiss runs.
                val content = mView.findViewById<MsgEditText>(R.id.comment_edit).text.toString();
                AppUtil.hideInput(mContext as Activity)
                mOnDismissListener?.onConfirmClick(content)
                dismiss();
            }

        })
    }

    private fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_input_content
    }

    /**
     * Holds the fragment only weakly, so the EditText's listener does not keep a closed dialog
     * alive. When the fragment is gone or no TextView is set, each edit does nothing.
     */
    private class MyTextWatcher(inputContentDialogFragment: InputContentDialogFragment) : TextWatcher {
        private val weakReference: WeakReference<InputContentDialogFragment> = WeakReference(inputContentDialogFragment)
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int,
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            weakReference.get()?.apply {
                textView?.apply {
                    // Copies the full current text on each edit, not just the changed range.
                    text = mView.findViewById<MsgEditText>(R.id.comment_edit).text
                }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Sets the dialog height to a third of the display height; for example, 1920 becomes 640.
        val height: Int = AppUtil.getDisplayH() / 3
        setDialogHeight(height)
    }

    override fun onPause() {
        super.onPause()
        // Before the root exists there is no keyboard callback to suppress, so isPause stays
        // false.
        if (!isInitRoot) {
            return
        }
        LogUtil.show("onPause====", "location")
        isPause = true
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        LogUtil.show("onResume====", "location")
        // The 100 ms delay lets the view finish attaching before the keyboard is requested;
        // otherwise the request can be lost.
        mView.findViewById<LinearLayout>(R.id.comment_layout_real).postDelayed(object : Runnable {
            override fun run() {
                EditTextUtil.showSoft(mContext as Context, mView.findViewById<MsgEditText>(R.id.comment_edit))
            }
        }, 100)
    }

    override fun retry() {
        super.retry()
    }

    /**
     * 注册键盘显示回调
     *
     * @param view
     */
    fun addOnSoftKeyBoardVisibleListener(view: View) {
        // Creates the helper only once, so repeated calls do not stack helpers. This dialog is the
        // callback, so keyboard changes arrive in showKeyBoard.
        if (keyBoardUtil == null) {
            keyBoardUtil = KeyBoardUtil()
        }
        keyBoardUtil?.addOnSoftKeyBoardVisibleListener(mContext, view, this)
    }

}
