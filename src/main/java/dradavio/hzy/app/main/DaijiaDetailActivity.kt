/*
 * Shows one order's details: newInstance puts the title and order id into the launch intent,
 * onCreate copies them into fields, and initView sets the header title and hosts a single
 * MainFragment in order-detail mode inside a view pager.
 */
package dradavio.hzy.app.main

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

class DaijiaDetailActivity : AppBaseActivity() {

    private lateinit var mAdapter: FragmentAdapter
    private var title: String = ""
    private var orderId: String = ""
    private val mList: ArrayList<MainFragment> = ArrayList()
    private lateinit var mFragment: MainFragment
    /**
     * The root LinearLayout is handed to the base activity as its empty-state layout.
     */
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    companion object {
        /**
         * Callers that omit the title get the default detail heading.
         */
        fun newInstance(mContext: Context, orderId: String, title: String = "订单详情") {
            val mIntent = Intent(mContext, DaijiaDetailActivity::class.java)
            mIntent.putExtra("title", title)
            mIntent.putExtra("orderId", orderId)
            mContext.startActivity(mIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields are already filled if the base
        // setup uses them.
        title = intent.getStringExtra("title")
        orderId = intent.getStringExtra("orderId")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first means a repeated call holds one fragment rather than adding a duplicate.
        mList.clear()
        mFragment = MainFragment.newInstance(MainFragment.ENTRY_TYPE_ORDER_DETAIL, orderId);
        mList?.add(mFragment)
        // The limit equals the page count, here 1.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size


        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter

    }

    private fun initData() {


    }
}
