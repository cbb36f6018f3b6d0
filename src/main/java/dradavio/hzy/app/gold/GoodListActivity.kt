/*
 * Shows the subcategories of one goods category as swipeable tabs. The category id and title
 * arrive as intent extras set by newInstance. initView sets the header title and starts the load,
 * and retry repeats the same load. requestKindList fetches the kinds for categoryId into
 * mListKind, and initViewpager builds one GoodListFragment per kind, attaches them to the
 * ViewPager through FragmentAdapter and links the XTabLayout to it. An empty result shows a single
 * page for the category itself, with the tab strip hidden.
 */
package dradavio.hzy.app.gold

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import java.util.ArrayList

/**
 * @description 商品大类列表页
 */
class GoodListActivity : AppBaseActivity() {
    private var categoryId: Int = 0
    private var title: String = ""

    //Fragment
    private val mListFragment = ArrayList<BaseFragment>()
    //适配器
    private lateinit var mAdapterFragment: FragmentAdapter
    //商品大类列表
    private val mListKind = ArrayList<KindInfoBean>()

    companion object {
        // The extra keys here must match the ones onCreate reads.
        fun newInstance(mContext: BaseActivity, categoryId: Int, title: String) {
            mContext.startActivity(
                    Intent(mContext, GoodListActivity::class.java)
                            .putExtra("categoryId", categoryId)
                            .putExtra("title", title))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so anything super runs, such as initView,
        // already sees the title and categoryId.
        categoryId = intent.getIntExtra("categoryId", categoryId)
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)

    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestKindList()
    }

    override fun retry() {
        showEmptyLoading()
        requestKindList()
    }

    /**
     * The parameter is the same list as the mListKind field, so the fallback entry below is added
     * to the field as well.
     */
    private fun initViewpager(mListKind: ArrayList<KindInfoBean>) {
        val mListTab = ArrayList<String>()
        // For an empty list, one page is built from this activity's own title and categoryId. That
        // page loads the whole category, and the tab strip is hidden.
        if (mListKind.isEmpty()) {
            findViewById<FrameLayout>(R.id.tab_layout_parent).visibility = View.GONE
            //如果没有数据源，把本身的也添加进去
            val element = KindInfoBean().apply {
                name = title
                id = categoryId
            }
            mListKind.add(element)
        } else {
            findViewById<FrameLayout>(R.id.tab_layout_parent).visibility = View.VISIBLE
        }
        for (bean in mListKind) {
            mListTab.add(bean.name)
        }
        // The fragment list is cleared before it is rebuilt, because a later successful load
        // rebuilds the pages and must not add to the old ones.
        mListFragment.clear()
        //创建fragment
        for (position in 0 until mListTab.size) {
            mListFragment.add(GoodListFragment.newInstance(
                    GoodListFragment.ENTRY_TYPE_NORMAL, mListKind[position].id))
        }

        // The off-screen limit equals the page count, so every page stays alive. For example, 3
        // kinds give 3 tabs, 3 fragments and a limit of 3.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mListFragment.size
        //创建适配器
        mAdapterFragment = FragmentAdapter(supportFragmentManager, mListFragment, mListTab)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapterFragment
        //tablayout与viewpager关联
        findViewById<XTabLayout>(R.id.tab_layout).setTabMode(0)
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
    }

    /**
     * 商品大类列表
     */
    private fun requestKindList() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.kindList(null, categoryId), mContext, this,
                object : HttpObserver<List<KindInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<List<KindInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@GoodListActivity, null)
                        val infoList: List<KindInfoBean>? = t.data
                        // Null data leaves mListKind and any pages that already exist unchanged.
                        // Only a non-null list replaces them and rebuilds the pager.
                        if (infoList != null) {
                            this@GoodListActivity.mListKind.clear()
                            this@GoodListActivity.mListKind.addAll(infoList)
                            initViewpager(mListKind)
                        }
                    }

                    // A failed request goes to the shared error handling, and the pager is not
                    // touched.
                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@GoodListActivity, errorInfo, null)
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_tab_viewpager
    }

}
