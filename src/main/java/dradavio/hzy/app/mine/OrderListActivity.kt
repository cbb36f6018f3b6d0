/*
 * Shows the user's trips as two swipeable tabs, one order-list fragment for each entry type, and
 * can open on a tab chosen by the caller. The launcher puts the tab index into the intent as
 * "position". onCreate reads it back before the base class sets up the screen. initView then
 * builds the pager, applies that index and attaches the tab bar.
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
import hzy.app.networklibrary.base.BaseFragment
import kotlinx.android.synthetic.main.common_activity_tab_viewpager.*

/**
 * 订单列表
 */
class OrderListActivity : AppBaseActivity() {
    private var position: Int = 0
    private val mListFragment: ArrayList<BaseFragment> = ArrayList()
    private lateinit var mAdapterFragment: FragmentAdapter

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_tab_viewpager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra is read before super.onCreate, so it is already set if the base class runs
        // initView during its own onCreate.
        position = intent.getIntExtra("position", position)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle("我的行程")
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        mListFragment.clear()
        val titles = arrayListOf("打车行程", "代驾行程")
        for (i in 0 until titles.size) {
            // Tab i gets the entry type at the same index, so "打车行程" pairs with
            // ENTRY_TYPE_CHUXINGDAN and "代驾行程" with ENTRY_TYPE_DAIJIADAN; titles and this array
            // must keep the same order and length.
            mListFragment.add(OrderListFragment.newInstance(arrayOf(OrderListFragment.ENTRY_TYPE_CHUXINGDAN, OrderListFragment.ENTRY_TYPE_DAIJIADAN)[i]))
        }
        // A limit equal to the page count (2) keeps both fragments alive when the user switches
        // tabs.
        viewpager.offscreenPageLimit = mListFragment.size
        mAdapterFragment = FragmentAdapter(supportFragmentManager, mListFragment, titles)
        viewpager.adapter = mAdapterFragment
        // Page 0 is the pager's default, so only a nonzero in-range index moves it: 1 jumps to the
        // second tab without animation, while 5 is ignored.
        if (position != 0 && position < mListFragment.size) {
            viewpager.setCurrentItem(position, false)
        }
        // 1: fixed tab mode
        tab_layout.tabMode = 1
        // This runs after the adapter is set, so the tabs are built from the adapter's titles.
        tab_layout.setupWithViewPager(viewpager)
        tab_layout_parent.visibility = View.VISIBLE
    }

    private fun initData() {
    }

    companion object {
        fun newInstance(mContext: BaseActivity, position: Int = 0) {
            // The screen starts only when isNoLoginToLogin returns true; otherwise this method
            // starts nothing.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(
                        mContext,
                        OrderListActivity::class.java
                    )
                        .putExtra("position", position)
                )
            }
        }
    }
}
