/*
 * Shows a list of KindInfoBean items as a two-column vertical grid inside a RecyclerView, with
 * each cell showing the bean's name, and passes taps to the HistoryClickListener given to the
 * constructor. The first initData call builds the adapter around the list it is given, and later
 * calls only refresh that adapter. Because the adapter reads its list when it binds and when it is
 * tapped, callers change that same list object and then call notifyDataSetChanged to update the
 * grid.
 */
package dradavio.hzy.app.common

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import dradavio.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

class HistoryHotSearchRecyclerData(listener: HistoryClickListener) {

    private var mListener: HistoryClickListener? = null

    init {
        this.mListener = listener
    }

    /**
     * Stays null until the first initData call, so notifyDataSetChanged before that does nothing.
     */
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null

    fun notifyDataSetChanged() {
        mAdapterKind?.notifyDataSetChanged()
    }

    fun initData(mContext: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>, mFragment: BaseFragment? = null) {
        // Only the first call builds the adapter; on later calls the recycler view and list are
        // not used. For example, initData(a, rv, listA) and then initData(a, rv, listB) keeps
        // showing listA.
        if (mAdapterKind == null) {
            mAdapterKind = initMainKindRecyclerAdapter(
                mContext, recyclerView, list, mFragment
            )
        } else {
            mAdapterKind?.notifyDataSetChanged()
        }
    }

    private fun initMainKindRecyclerAdapter(mContext: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>, mFragment: BaseFragment?): BaseRecyclerAdapter<KindInfoBean> {
        // Lets an enclosing scrolling parent handle the scrolling, so the grid does not scroll by
        // itself.
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.common_item_history_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {

                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // Reads the captured list, so it must not shrink without a notify call, or a
                    // stale position can run past its end.
                    val bean = list[position]
                    val textItemHistory = itemView.findViewById<TextViewApp>(R.id.text_item_history)
                    textItemHistory.text = bean.name
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps are dropped whenever AppUtil.isFastClick() returns true.
                if (AppUtil.isFastClick()) return
                val bean  = list[position]
                mListener?.clickItem(bean)
            }
        })
        // Two columns fill row by row: items 0 and 1 go on the first row, and items 2 and 3 go on
        // the second.
        val manager = GridLayoutManager(
            mContext,
            2
        )
        manager.orientation = GridLayoutManager.VERTICAL
        // With a zero change duration, notifyDataSetChanged redraws the cells with no cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    interface HistoryClickListener {
        fun clickItem(info: KindInfoBean)
    }
}
