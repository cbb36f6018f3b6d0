/*
 * A base adapter that adds a single mutable flag, isAddHeader, which is false by default.
 */
package hzy.app.networklibrary.view.headerrecycler

import android.support.v7.widget.RecyclerView

/**
 * 列表适配器基类，isAddHeader 为 true 时第 0 项是头部，数据位置要减一
 */
abstract class BaseRecyclerViewAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    var isAddHeader: Boolean = false
}
