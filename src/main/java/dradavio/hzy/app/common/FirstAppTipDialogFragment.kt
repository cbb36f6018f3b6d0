/*
 * Shows the consent dialog for the privacy policy and user service agreement, with confirm and
 * cancel buttons that report to mOnDismissListener and then dismiss. Its only argument is
 * isCancel, which controls outside-touch and back-key closing. putStrMultiClick turns each
 * bracketed document name in the notice sentence into a coloured link that opens XieyiActivity
 * with a matching id and title. onStart caps the dialog height at four fifths of the screen.
 */
package dradavio.hzy.app.common

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import dradavio.hzy.app.R

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.LongClickAbleLinkMovementMethod
import hzy.app.networklibrary.view.MyClickableSpan

import java.lang.ref.WeakReference
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.common_fragment_dialog_first_app.view.*

/**
 * 隐私政策提示对话框
 */
class FirstAppTipDialogFragment : BaseDialogFragment() {
    // The default here is true, but newInstance defaults to false, so the dialog cannot be
    // dismissed by touch or back unless the caller asks for it.
    private var isCancel = true


    override fun getEmptyLayout(): View {
        return mView.root_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isCancel = bundle.getBoolean("isCancel")
        }
    }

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

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // 不可取消时拦截返回键
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        // Subtracts 72dp in total; at density 3 on a 1080px screen the text is at most 1080 - 144
        // - 72 = 864px wide.
        mView.content_text.maxWidth = (AppUtil.getDisplayW() - AppUtil.dp2px(24f) * 2 - AppUtil.dp2px(12f) * 2)
        // keywords, titles and ids are parallel by index: keywords[i] is matched in the text and
        // opens XieyiActivity with ids[i] and titles[i], so titles and ids must be at least as
        // long as keywords.
        val keywords = arrayOf("《隐私政策》", "《用户服务协议》")
        val titles = arrayOf("隐私政策", "用户服务协议")
        val ids = arrayOf(XieyiActivity.TYPE_XIEYI_YINSI, XieyiActivity.TYPE_XIEYI_PERSON)
        mView.yinsi_text.text = mView.yinsi_text.putStrMultiClick(mContext = mContext, keyword = keywords, titles = titles, ids = ids, strtext = "点击查看完整的《隐私政策》和《用户服务协议》")
        mView.confirm_text.apply {
            setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                mOnDismissListener?.apply {
                    onConfirmClick()
                }
                dismiss()
            }
        }
        mView.cancel_text.apply {

            setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                mOnDismissListener?.apply {
                    onDismissClick()
                }
                dismiss()
            }

        }
    }

    override fun onStart() {
        super.onStart()
        mView.root_layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val maxHeight = AppUtil.getDisplayH() * 4 / 5
        setDialogHeight(Math.min(maxHeight, mView.root_layout.measuredHeight), Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    // Builds a SpannableString from strtext and, for each keyword, marks every occurrence with a
    // click span and a main_color span; it also sets this TextView's movement method and highlight
    // colour.
    private fun TextView.putStrMultiClick(mContext: BaseActivity,
                                          keyword: Array<String>,
                                          titles: Array<String>,
                                          ids: Array<Int>,
                                          strtext: CharSequence): SpannableString {
        // When the cast yields null, the loop below is skipped and the plain, unclickable text is
        // returned.
        val activity = WeakReference(mContext).get() as Activity?
        val spanString = SpannableString(strtext)
        activity?.let {
            // Without a movement method, a TextView does not deliver taps to ClickableSpan ranges.
            movementMethod = LongClickAbleLinkMovementMethod.getInstance()
            // A transparent highlight keeps a pressed link from showing a coloured background.
            highlightColor = this@FirstAppTipDialogFragment.resources.getColor(R.color.transparent)
            for (i in keyword.indices) {
                val title = titles[i]
                // Pattern.quote makes the 《 》 brackets literal; in the notice sentence 《隐私政策》
                // matches 7..13 and 《用户服务协议》 matches 14..22.
                val m = Pattern.compile(Pattern.quote(keyword[i])).matcher(spanString)
                while (m.find()) {
                    val start = m.start()
                    val end = m.end()
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the
                    // link.
                    spanString.setSpan(object : MyClickableSpan() { //设置关键字颜色和点击事件
                        override fun onClick(widget: View) {
                            // Each loop pass has its own i, so every span opens the document for
                            // its own keyword.
                            val index = ids[i]
                            XieyiActivity.newInstance(mContext, index, title)
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanString.setSpan(ForegroundColorSpan(this@FirstAppTipDialogFragment.resources.getColor(R.color.main_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return spanString
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_first_app
    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {

    }

    companion object {

        /**
         * 创建隐私政策提示框
         */
        fun newInstance(isCancel:Boolean=false): FirstAppTipDialogFragment {
            // Only isCancel is stored; the texts, links and colours are fixed in initView and the
            // layout.
            return FirstAppTipDialogFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("isCancel", isCancel)
                arguments = bundle
            }
        }
    }
}
