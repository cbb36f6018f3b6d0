/*
 * Sets up SmartRefreshLayout: a MaterialHeader tinted from a colour resource, and
 * ScrollBoundaryDecider objects that use the scroll state of a RecyclerView, an AppBarLayout or a
 * NestedScrollView to decide whether a pull may start a refresh or a load-more. It also sets
 * scroll flags on an AppBarLayout child.
 */
package hzy.app.networklibrary.util

import android.annotation.SuppressLint
import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider
import hzy.app.networklibrary.R

@SuppressLint("ResourceAsColor")
object ViewUtil {

    @SuppressLint("ResourceAsColor")
    fun initSrlMaterialHeader(mContext: Context, srl: SmartRefreshLayout, colorRes: Int = R.color.main_color) {
        MaterialHeader(mContext).run {
            // colorRes must be a colour resource id, defaulting to main_color; it is resolved to a
            // colour value before reaching the header.
            setColorSchemeColors(mContext.resources.getColor(colorRes))
            srl.setRefreshHeader(this)
        }
    }


    /**
     * 配合SmartRefreshLayout设置滑动事件的判断
     * isRefresh     是否支持刷新
     * isLoadMore    是否支持加载更多
     */
    fun initSrlRecycler(srl: SmartRefreshLayout, recycler_view: RecyclerView, isRefresh: Boolean = true, isLoadMore: Boolean = true) {
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View?): Boolean {
                if (isRefresh)
                    // Direction -1 asks whether the list can still scroll up, so refresh is
                    // offered only when it is already at the top.
                    return !recycler_view.canScrollVertically(-1)
                return false
            }

            override fun canLoadmore(content: View?): Boolean {
                if (isLoadMore)
                    // Likewise, load-more is offered only once the list cannot scroll further
                    // down.
                    return !recycler_view.canScrollVertically(1)
                return false
            }

        })
    }

    /**
     * 配合SmartRefreshLayout设置滑动事件的判断
     * isRefresh     是否支持刷新
     * appBarLayout  折叠播放器
     */
    fun initCoordinatorRecycler(srl: SmartRefreshLayout, appBarLayout: AppBarLayout, isRefresh: Boolean = true, isLoadMore: Boolean = true) {
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View?): Boolean {
                if (isRefresh) {
                    // appBarLayout must sit directly in a CoordinatorLayout or this cast throws.
                    // If its behavior is not an AppBarLayout.Behavior, the offset defaults to -1
                    // and refresh is refused, so refresh is allowed only while the bar is fully
                    // expanded at offset 0.
                    val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
                    val behavior = layoutParams.behavior as? AppBarLayout.Behavior
                    val verticalOffset = behavior?.topAndBottomOffset ?: -1
                    return verticalOffset == 0
                }
                return false
            }

            override fun canLoadmore(content: View?): Boolean {//底部加载更多
                // Load-more is always refused here.
                return false
            }

        })
    }

    /**
     * 配合SmartRefreshLayout设置滑动事件的判断
     * isRefresh     是否支持刷新
     * isLoadMore    是否支持加载更多
     */
    fun initSrlNestScroll(srl: SmartRefreshLayout, nest_scroll_view: NestedScrollView, isRefresh: Boolean = true, isLoadMore: Boolean = true) {
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View?): Boolean {
                return isRefresh && nest_scroll_view.scrollY == 0
            }

            override fun canLoadmore(content: View?): Boolean {
                if (isLoadMore) {
                    // View.canScrollVertically treats direction 0 like a downward check, so this
                    // is true when the content cannot scroll further down, including when it is
                    // shorter than the view.
                    if (!nest_scroll_view.canScrollVertically(0)) {//不能上滑（底部无数据时）
                        return true
                    }
                    //滑到底
                    val sv = nest_scroll_view.scrollY
                    val child = nest_scroll_view.getChildAt(0)//有时候当数据较少，child.getMeasuredHeight()就不需要下面减去nestedScrollView.getMeasuredHeight()了
                    // Otherwise scrollY must equal exactly the child height minus the view height
                    // plus both paddings; with a 2000 px child, an 800 px view and 10 px padding
                    // on each side, that is 1220.
                    return sv == child.measuredHeight - nest_scroll_view.measuredHeight + nest_scroll_view.paddingBottom + nest_scroll_view.paddingTop
                }
                return false
            }
        })
    }
    //================ CollapsingToolbarLayout=====隐藏=============================================================
    /**
     * 设置AppBarLayout中第一个子元素的滚动标志
     * @param appBarFirstChild AppBarLayout中第一个子元素
     * @param flags 滚动标志
     */
    fun setAppbarLayoutScrollFlags(appBarFirstChild: View?, flags: Int) {
        if (appBarFirstChild == null) return
        try {
            val params = appBarFirstChild.layoutParams
            // Layout params of any other type are left unchanged, and exceptions are printed and
            // swallowed, so a null or unsuitable view is a silent no-op.
            if (params is AppBarLayout.LayoutParams) {
                params.scrollFlags = flags
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
