/*
 * Shows the notification list as the single page of a ViewPager whose swiping is turned off, under
 * a header titled from the launch intent. newInstance opens the page only when the login check
 * returns true. initView sets the header, then builds the pager with one NotifyListFragment
 * wrapped in a FragmentAdapter.
 */
package dradavio.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

import java.util.ArrayList

/**
 *消息通知列表
 */
class NotifyListActivity : AppBaseActivity() {
    /**
     * This list holds the pages for the adapter; it is cleared before it is refilled, so calling
     * initViewpager again does not add a second fragment.
     */
    private val mList = ArrayList<NotifyListFragment>()
    private lateinit var mFragment: NotifyListFragment
    private lateinit var mAdapter: FragmentAdapter
    private var title = ""

    companion object {
        fun newInstance(mContext: BaseActivity, title: String = "消息通知") {
            // Nothing is started when isNoLoginToLogin returns false.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, NotifyListActivity::class.java).putExtra("title", title))
            }
        }

    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the title is ready when initView sets the header.
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    //获取页面布局
    override fun getLayoutId(): Int = R.layout.common_activity_viewpager


    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initData()
        initViewpager()
    }

    /**
     * 初始化viewpager
     */
    private fun initViewpager() {
        mList.clear()
        mFragment = NotifyListFragment.newInstance()
        mList.add(mFragment)
        // With one page, the limit is 1, so the page is kept in memory rather than rebuilt.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }


    private fun initData() {


    }
}
