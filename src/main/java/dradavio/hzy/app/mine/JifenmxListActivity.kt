/*
 * Opens a titled screen that hosts a single JifenmxListFragment inside a ViewPager that cannot be
 * swiped. newInstance passes the title as an extra, onCreate reads it, and initView puts it in the
 * header before building the pager.
 */
package dradavio.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

class JifenmxListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context,
                        title: String = "积分记录") {
            mContext.startActivity(Intent(mContext, JifenmxListActivity::class.java).putExtra("title", title))
        }
    }

    private var title = ""
    private lateinit var mFragment: JifenmxListFragment

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<JifenmxListFragment>()

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title is read before super.onCreate, so it is already set if the base class's setup
        // calls initView.
        title = intent.getStringExtra("title")

        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)

        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first means a repeated call rebuilds the pager with one fragment instead of
        // adding another.
        mList.clear()

        mFragment = JifenmxListFragment.newInstance()
        mList.add(mFragment)
        // The offscreen limit equals the page count, so every page stays alive instead of being
        // recreated.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {
    }
}
