/*
 * Shows a bill-detail screen: one QianbaoMingxiListFragment inside a ViewPager, under a header
 * whose title comes from the caller. newInstance carries the title and entryType in the intent
 * after a login check. onCreate copies both into fields before the base setup runs. initViewpager
 * passes entryType on to the fragment.
 */
package dradavio.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.util.isNoLoginToLogin
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import kotlinx.android.synthetic.main.common_activity_viewpager.*

/**
 * 钱包明细
 */
class QianbaoMingxiActivity : AppBaseActivity() {
    private var entryType: Int = 0
    private lateinit var mFragment: QianbaoMingxiListFragment
    private val mList: ArrayList<QianbaoMingxiListFragment> = ArrayList()
    private lateinit var mAdapter: FragmentAdapter

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    private var title = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        // newInstance always puts a title in the intent, "账单" unless the caller gives another.
        title = intent.getStringExtra("title")
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle(title)
        // The header's divider line is turned on here.
        layout_header.getViewLine().visibility = View.VISIBLE
        initViewpager()
        initData()
    }

    private fun initViewpager() {
        // Clearing the list and creating a new fragment means a second call replaces the page
        // rather than adding one.
        mList.clear()
        mFragment = QianbaoMingxiListFragment.newInstance(entryType)
        mList.add(mFragment)
        viewpager.offscreenPageLimit = mList.size
        // No titles are passed, unlike the tabbed screens, because this pager has a single page
        // and no tab bar.
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    private fun initData() {
    }

    companion object {
        fun newInstance(mContext: BaseActivity, title: String = "账单", entryType: Int = 0) {
            // Nothing is started unless isNoLoginToLogin returns true.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(
                        mContext,
                        QianbaoMingxiActivity::class.java
                    )
                        .putExtra("title", title)
                        .putExtra("entryType", entryType)
                )
            }
        }
    }
}
