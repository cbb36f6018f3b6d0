/*
 * A screen that hosts one LoginFragment in a ViewPager, configured through Intent extras.
 * newInstance packs title, entryType, dealType and isShowRightText under fixed keys, and onCreate
 * reads them back into fields. initView then sets up the header and passes entryType, dealType and
 * title on to the fragment. The extra keys used in newInstance and onCreate must stay identical,
 * or the fields keep their defaults.
 */
package dradavio.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.util.AppUtil
import kotlinx.android.synthetic.main.common_activity_viewpager.*
import java.util.ArrayList

class LoginDealActivity : AppBaseActivity(){

    companion object {
        /**
         * isShowRightText defaults to false when the caller leaves it out.
         */
        fun newInstance(mContext: Context, title:String, entryType: Int, dealType: Int, isShowRightText: Boolean = false) {
            mContext.startActivity(Intent(mContext, LoginDealActivity::class.java)
                .putExtra("entryType", entryType)
                .putExtra("title", title)
                .putExtra("isShowRightText",isShowRightText)
                .putExtra("dealType",dealType))
        }
    }
    private var dealType: Int = 0
    private var isShowRightText: Boolean = false
    /**
     * Each field's initial value doubles as the fallback when its extra is missing, because
     * onCreate passes the current value as the default.
     */
    private var entryType = 0 //入口类型
    private var title = ""
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: LoginFragment
    private val mList = ArrayList<LoginFragment>()

    override fun getEmptyLayout(): View {
        return  root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields are already set before any
        // setup the base class triggers.
        dealType = intent.getIntExtra("dealType",dealType)
        isShowRightText = intent.getBooleanExtra("isShowRightText", isShowRightText)
        entryType = intent.getIntExtra("entryType", entryType)
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle(title)
        layout_header.getBackImg().visibility = View.VISIBLE
        layout_header.getBackText().visibility = View.GONE
        // The right-hand text is hidden here but still gets a label, an icon and a click handler.
        layout_header.getFabiaoText().visibility = View.GONE
        layout_header.getFabiaoText().text = "登录"
        layout_header.getFabiaoText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dl_xyb, 0)
        layout_header.getFabiaoText().setOnClickListener {
            // When isFastClick() reports a rapid repeat, the click is dropped instead of closing
            // the screen.
            if(AppUtil.isFastClick()){
                return@setOnClickListener
            }
          finish()
        }
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        mList.clear()
        // mFragment keeps a reference to the only page, built from the same values shown in the
        // header.
        mFragment = LoginFragment.newInstance(entryType, dealType, title)
        mList.add(mFragment)
        // Setting the limit to the list size (1) keeps the single page alive.
        viewpager.setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.setAdapter(mAdapter)
    }

    private fun initData() {

    }
}
