/*
 * Hosts a registration screen that shows one LoginFragment in a ViewPager, wires debug header
 * buttons, agreement links and an agree toggle, and resizes the login area as the soft keyboard
 * shows or hides. onCreate reads the entry and deal types from the intent, and initView then
 * starts the keyboard height provider, configures the views, builds the pager and calls initData.
 * The posted layout measurement and the keyboard callback share loginHeight and xieyiHeight, and
 * the callback does nothing until the measurement has stored a nonzero loginHeight. onDestroy
 * closes the provider and destroys the shared executor.
 */
package dradavio.hzy.app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.common.XieyiActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

class RegisterLayoutActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout) as LinearLayout
    }

    companion object {
        /**
         * Starts this activity, passing both ints under the same extra keys that onCreate reads
         * back.
         */
        fun newInstance(mContext: Context, entryType: Int, dealType: Int) {
            mContext.startActivity(Intent(mContext, RegisterLayoutActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType)
            )
        }
    }

    /**
     * 进入类型
     */
    private var entryType = 0
    /**
     * 处理结果类型
     */
    private var dealType = 0

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<BaseFragment>()

    private var isShowKeyboard: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are read before super.onCreate, and a missing extra leaves the field at its
        // current default of 0.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    override fun initView() {
        //获取键盘高度
        keyboardHeightProvider = KeyboardHeightProvider(mContext as Activity, this).apply {
            start()
        }
        initViewType()
        initViewpager()
        initData()
    }

    private var loginHeight = 0
    private var xieyiHeight = 0
    /**
     * Sets login_parent_layout's height from the stored parent height. For example, with
     * loginHeight 1600 and a keyboard height of 700, it becomes 900 while the keyboard is shown;
     * once hidden, with xieyiHeight 120, it becomes 1480. The shown case uses
     * AppUtil.getKeyBoardHeight(), not the height argument.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:${isShow}=====height:${height}", "location")
        isShowKeyboard = isShow
        if (loginHeight != 0) {
            if (isShow) {
                viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.login_parent_layout), ViewGroup.LayoutParams.MATCH_PARENT, loginHeight - AppUtil.getKeyBoardHeight())
            } else {
                viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.login_parent_layout), ViewGroup.LayoutParams.MATCH_PARENT, loginHeight - xieyiHeight)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardHeightProvider?.close()
        ExecutorObj.destroy()
    }

    fun isAgreeXieyi(): Boolean {
        // The toggle's state counts only when the agreement content, its row and the toggle itself
        // are all visible; if any is hidden, agreement is not required and true is returned.
        if (findViewById<LinearLayout>(R.id.xieyi_content_layout).visibility == View.VISIBLE
                && findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.VISIBLE
                && findViewById<FrameLayout>(R.id.agree_layout).visibility == View.VISIBLE) {
            return findViewById<ImageView>(R.id.agree_img).isSelected
        } else {
            return true
        }
    }

    private fun initViewType() {
        findViewById<LayoutHeader>(R.id.layout_header).getBackImg().visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).getBackText().visibility = View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().text = "本地"
        // Both URL switch buttons appear only when LogUtil.DEBUG is set, and AppUtil.isFastClick
        // drops rapid repeat taps.
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText2().text = "线上"
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText2().visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick())
                    return
                mContext.setHttpUrlLocal(true)
                mContext.showToast("使用本地Url")
            }
        })
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText2().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick())
                    return
                mContext.setHttpUrlLocal(false)
                mContext.showToast("使用线上Url")
            }
        })
        findViewById<TextViewApp>(R.id.denglu_tip_text).visibility = View.GONE
        findViewById<TextViewApp>(R.id.weixin_imgbtn).visibility = View.GONE

        // Deferred with post so the parent has been laid out and its height is real; xieyi_layout
        // is measured with zero specs to get its natural height, and the login area starts at the
        // parent height minus the agreement row.
        findViewById<LinearLayout>(R.id.login_parent_layout_parent).post {
            loginHeight = findViewById<LinearLayout>(R.id.login_parent_layout_parent).height
            findViewById<LinearLayout>(R.id.xieyi_layout).measure(0, 0)
            xieyiHeight = findViewById<LinearLayout>(R.id.xieyi_layout).measuredHeight
            LogUtil.show("login_parent_layout_parent.height:$loginHeight xieyi_layout.height:$xieyiHeight", "loginHeight")
            viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.login_parent_layout), ViewGroup.LayoutParams.MATCH_PARENT, loginHeight - xieyiHeight)
        }
        findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick())
                    return
                XieyiActivity.newInstance(mContext, XieyiActivity.TYPE_XIEYI_PERSON, "用户服务协议")
            }
        })
        findViewById<TextViewApp>(R.id.yinsizhengce).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick())
                    return
                XieyiActivity.newInstance(mContext, XieyiActivity.TYPE_XIEYI_YINSI, "隐私协议")
            }
        })
        // Flips the selected state of agree_img, which isAgreeXieyi reads to decide whether the
        // user agreed.
        findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<ImageView>(R.id.agree_img).isSelected = !findViewById<ImageView>(R.id.agree_img).isSelected
            }
        })
    }

    private fun initViewpager() {
        mList.clear()
        // The pager holds a single page, and offscreenPageLimit equals the list size, so every
        // page stays attached.
        mList.add(LoginFragment.newInstance(2, 1, "注册"))
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    /**
     * Runs last in initView and currently does nothing.
     */
    private fun initData() {

    }

    /**
     * Layout resource for this screen, in which the view ids looked up above are searched.
     */
    override fun getLayoutId(): Int {
        return R.layout.login_activity_tab_viewpager_login_register
    }
}
