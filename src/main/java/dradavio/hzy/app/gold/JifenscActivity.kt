/*
 * A points-mall screen that can only be opened through newInstance, which starts it only when the
 * given context's isNoLoginToLogin() returns true. When the base class calls initView, the screen
 * turns on full-screen immersion and then fills a ViewPager with a single JifenShangcFragment
 * created with ENTRY_TYPE_MAIN, served through a FragmentAdapter.
 */
package dradavio.hzy.app.gold

import android.content.Context
import android.content.Intent
import android.os.Bundle
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.util.isNoLoginToLogin
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.util.AppUtil
import android.view.View
import kotlinx.android.synthetic.main.gold_activity_jifensc.*
import java.util.ArrayList

/**
 * 积分商城
 */
class JifenscActivity : AppBaseActivity(){

    companion object {
        /**
         * If isNoLoginToLogin() returns false, nothing is started here.
         */
        fun newInstance(mContext: Context) {
            if(mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, JifenscActivity::class.java))
            }
        }
    }

    /**
     * Only assigned in initViewpager, so it must not be read before initView has run.
     */
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<JifenShangcFragment>()

    override fun getEmptyLayout(): View {
        return  root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.gold_activity_jifensc
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenImmersion(immersionBar(), mContext, true, false)
        initViewpager()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initViewpager() {
        // Clearing first means a second call rebuilds the one page instead of adding a duplicate.
        mList.clear()
        mList.add(JifenShangcFragment.newInstance(JifenShangcFragment.ENTRY_TYPE_MAIN))

        // The limit matches the page count (here 1), so no page is ever dropped offscreen.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    private fun initData() {

    }
}
