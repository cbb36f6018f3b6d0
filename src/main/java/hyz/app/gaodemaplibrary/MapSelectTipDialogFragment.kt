/*
 * Asks the user to pick a map app. Tapping either option reports TYPE_MAP_BAIDU or TYPE_MAP_GAODE
 * to mOnDismissListener.onConfirmClick and closes the dialog, while cancel just closes it.
 * newInstance stores isCancel in the arguments, onCreate reads it back, and initView uses it to
 * decide whether outside taps and the back key may close the dialog. onStart sizes the dialog to
 * its root layout's measured height.
 */
package hyz.app.gaodemaplibrary

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.EventBus

class MapSelectTipDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * When isCancel is false, the dialog can be closed only through its buttons.
         */
        fun newInstance(isCancel: Boolean = true): MapSelectTipDialogFragment {
            val fragment = MapSelectTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * 百度地图
         */
        const val TYPE_MAP_BAIDU = 1

        /**
         * 高德地图
         */
        const val TYPE_MAP_GAODE = 2
    }



    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    private var isCancel = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, as when built directly rather than through newInstance, isCancel
        // stays true.
        if (arguments != null) {
            isCancel = arguments!!.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.map_fragment_dialog_map_select_tip
    }

    private var isFirstVisible = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) return // 视图未初始化完毕时直接返回
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // Outside taps cancel the dialog only when isCancel is true.
        dialog!!.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key so it cannot close a non-cancelable dialog. Every
        // other key, and back when cancelable, returns false and gets default handling.
        dialog!!.setOnKeyListener { dialogInterface, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                return@setOnKeyListener true
            }
            false
        }
        mView.findViewById<TextViewApp>(R.id.cancel_text_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A tap that AppUtil.isFastClick flags is ignored, so a double tap cannot act
                // twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                dismiss()
            }
        })
        mView.findViewById<TextViewApp>(R.id.baidu_map_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The listener hears the choice before dismiss, and a missing listener still lets
                // the dialog close.
                if (mOnDismissListener!=null){
                    mOnDismissListener?.onConfirmClick(TYPE_MAP_BAIDU)
                }
                dismiss()
            }
        })
        mView.findViewById<TextViewApp>(R.id.gaode_map_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (mOnDismissListener!=null){
                    mOnDismissListener?.onConfirmClick(TYPE_MAP_GAODE)
                }
                dismiss()
            }
        })
    }

    override fun onStart() {
        // Clears every sticky event on the default EventBus, app-wide, before the dialog starts.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the content's natural
        // height, which then becomes the dialog height. This runs after super.onStart.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(height = mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }


    override fun retry() {
        super.retry()
    }


    private fun initData() {
    }


}
