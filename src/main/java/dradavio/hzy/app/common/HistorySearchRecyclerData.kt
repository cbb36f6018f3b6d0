/*
 * Shows saved HistoryLitePal search entries as a two-column vertical grid in a RecyclerView, with
 * each cell showing the entry's keyword, and reports taps to the constructor's
 * HistoryClickListener. initData creates the adapter once from the list it first receives, and
 * later calls or notifyDataSetChanged only redraw it. Binding and clicks both index into that
 * captured list, so callers should edit it in place, for example after adding or clearing records,
 * and then refresh.
 */
package dradavio.hzy.app.common

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import dradavio.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

class HistorySearchRecyclerData(listener: HistoryClickListener) {

    private var mListener: HistoryClickListener? = null

    init {
        this.mListener = listener
    }

    /**
     * Created on the first initData call, so refreshing before then has no effect.
     */
    private var mAdapterKind: BaseRecyclerAdapter<HistoryLitePal>? = null

    fun notifyDataSetChanged() {
        mAdapterKind?.notifyDataSetChanged()
    }

    fun initData(mContext: BaseActivity, recyclerView: RecyclerView, list: ArrayList<HistoryLitePal>, mFragment: BaseFragment? = null) {
        // Only the first call builds the adapter; lists or views passed later are not used. If
        // initData(a, rv, listA) runs and then initData(a, rv, listB), the grid stays bound to
        // listA.
        if (mAdapterKind == null) {
            mAdapterKind = initMainKindRecyclerAdapter(
                mContext, recyclerView, list, mFragment
            )
        } else {
            mAdapterKind?.notifyDataSetChanged()
        }
    }

    private fun initMainKindRecyclerAdapter(mContext: BaseActivity, recyclerView: RecyclerView, list: ArrayList<HistoryLitePal>, mFragment: BaseFragment?): BaseRecyclerAdapter<HistoryLitePal> {
        // Hands scrolling to an enclosing scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<HistoryLitePal>(R.layout.common_item_history_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {

                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // The position comes from the captured list, which must match the count the
                    // adapter last reported.
                    val pal = list[position]
                    val textItemHistory = itemView.findViewById<TextViewApp>(R.id.text_item_history)
                    textItemHistory.text = pal.keyword
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps are ignored while AppUtil.isFastClick() returns true.
                if (AppUtil.isFastClick()) return
                val pal  = list[position]
                mListener?.clickItem(pal)
            }
        })
        // The span count is 2, so five entries take three rows and the last row holds one cell.
        val manager = GridLayoutManager(
            mContext,
            2
        )
        manager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration stops refresh animations when the history list is updated.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    interface HistoryClickListener {
        fun clickItem(info: HistoryLitePal)
    }
}
