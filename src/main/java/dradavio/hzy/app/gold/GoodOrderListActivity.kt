/*
 * Shows the user's goods orders as four GoodOrderListFragment pages in a ViewPager with tabs: all,
 * awaiting payment, awaiting shipment and awaiting receipt. Launch extras pick the starting tab
 * and the title, and give an objectId that is passed to every fragment. The header's text button
 * is shared by all pages: tapping it hands it to the visible page's fragment, and switching pages
 * relabels it from the new page's fragment.
 */
package dradavio.hzy.app.gold

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.FragmentAdapter

import kotlinx.android.synthetic.main.common_activity_tab_viewpager.*

/**
 * 简述　: 商品订单
 */
class GoodOrderListActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the screen only when mContext.isNoLoginToLogin() returns true; position indexes
         * the tabs 0 to 3, so the default 0 opens "全部".
         */
        fun newInstance(mContext: Context, objectId: Int = 0, position: Int = 0, title: String = "我的兑换") {
            if (mContext.isNoLoginToLogin())
                mContext.startActivity(Intent(mContext, GoodOrderListActivity::class.java)
                        .putExtra("position", position)
                        .putExtra("title", title)
                        .putExtra("objectId", objectId))
        }
    }

    // Kept in tab order, so a ViewPager position indexes it directly in the click handler and the
    // page listener.
    private val mList: java.util.ArrayList<GoodOrderListFragment> = arrayListOf()
    private lateinit var mAdapter: FragmentAdapter
    private var position = 0
    private var objectId = 0
    private var title = ""

    override fun initView() {
        initData()
        initViewpager()
    }

    // Lets a caller show or hide the shared header button, using a View visibility constant such
    // as View.GONE.
    fun setBianjiVisibility(visibility: Int) {
        layout_header.getFabiaoText().visibility = visibility
    }

    private fun initViewpager() {
        layout_header.setTitle(title)
        mList.clear()
        val list = arrayListOf<String>()
        list.add("全部")
        list.add("待支付")
        list.add("待发货")
        list.add("待收货")
        var entryTypes = arrayOf(GoodOrderListFragment.ENTRY_TYPE_ALL, GoodOrderListFragment.ENTRY_TYPE_DAIZHIFU, GoodOrderListFragment.ENTRY_TYPE_DAIFAHUO, GoodOrderListFragment.ENTRY_TYPE_DAISHOUHUO)
        // One fragment per tab, in the order of the tab labels; entryTypes[index] is the status code
        // for that tab, so "待发货" maps to 2.
        list.forEachIndexed { index, _ ->
            mList.add(GoodOrderListFragment.newInstance(entryTypes[index], objectId, false))
        }
        layout_header.getFabiaoText().text = "管理"
        layout_header.getFabiaoText().setOnClickListener {
            // Passes the button to the visible page's fragment, so that fragment can change the
            // label and react to the tap.
            mList[viewpager.currentItem].changeTextStatus(layout_header.getFabiaoText())
        }
        //关联一个ViewPager
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, list)
        viewpager.adapter = mAdapter
        viewpager.setCurrentItem(position, false)
        tab_layout.setupWithViewPager(viewpager)
        // This listener is added after setCurrentItem, so the starting page does not fire it; the
        // button reads "管理" until the user changes page.
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                layout_header.getFabiaoText().text = mList[position].returnSubTitle()
            }
        })
    }

    override fun getEmptyLayout() = root_layout as View

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so these fields are already set when
        // super.onCreate runs.
        position = intent.getIntExtra("position", position)
        objectId = intent.getIntExtra("objectId", objectId)
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.common_activity_tab_viewpager

}
