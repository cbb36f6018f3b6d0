/*
 * Lists coupons in a view pager that holds one DjqListFragment, built from the pay-mode flag and
 * order id passed as extras. newInstance opens the screen only when the login check passes. In pay
 * mode, the header action lets the user pay without a coupon. The screen also subscribes to
 * UserCouponEvent, so choosing a coupon on the detail screen closes this list as well.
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
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil

import kotlinx.android.synthetic.main.common_activity_viewpager.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DjqListActivity : AppBaseActivity() {
    private var isFromPay = false
    private var orderId = ""
    private var title = ""
    private val mList = ArrayList<DjqListFragment>()
    private lateinit var mFragment: DjqListFragment
    private lateinit var mAdapter: FragmentAdapter
    companion object {
        fun newInstance(mContext: BaseActivity,isFromPay:Boolean,  orderId: String="",title:String="优惠券") {
            // When the check returns false, the screen is not started.
            if (!mContext.isNoLoginToLogin()) return
            mContext.startActivity(Intent(mContext, DjqListActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("isFromPay",isFromPay)
                    .putExtra("orderId", orderId))
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isFromPay=intent.getBooleanExtra("isFromPay",isFromPay)
        title= intent.getStringExtra("title")
        // orderId is forwarded to the fragment unchanged.
        orderId = intent.getStringExtra("orderId")
        super.onCreate(savedInstanceState)
    }
    override fun onResume() {
        super.onResume()
    }
    override fun initView() {
        layout_header.setTitle(title)
        layout_header.getFabiaoText().visibility=if(isFromPay) View.VISIBLE else View.GONE
        layout_header.getFabiaoText().setTextColor(resources.getColor(R.color.main_color))
        layout_header.getFabiaoText().text="不使用优惠券"
        // An event without a coupon means paying without one
        layout_header.getFabiaoText().setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            EventBusUtil.post(DjqDetailActivity.UserCouponEvent())
            finish()
        }
        initData()
        initViewpager()
    }

    /**
     * This subscription is not sticky, so only events posted while this screen is registered
     * arrive. An event with null info is ignored here because the header action already finishes
     * this screen itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event:DjqDetailActivity.UserCouponEvent){
        if(event.info!=null){
            finish()
        }
    }

    private fun initViewpager() {
        // Clearing first keeps a repeated call from adding a second fragment.
        mList.clear()
        mFragment= DjqListFragment.newInstance(isFromPay,orderId)
        mList.add(mFragment)
        // The limit equals the page count, here one, so every page stays alive.
        viewpager.offscreenPageLimit = mList.size
        mAdapter= FragmentAdapter(supportFragmentManager,mList)
        viewpager.adapter=mAdapter
    }


    private fun initData() {
    }
}
