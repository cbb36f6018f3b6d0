/*
 * Provides a RecyclerView adapter base that inflates one of up to three layouts by view type,
 * wraps the view through getViewHolder, and hands each bound position to the subclass's initView.
 * Positions are converted to list indices by getRealPosition, which discounts a header row when
 * isAddHeader is set, and click and optional long-click events are forwarded to the registered
 * OnItemClickListener with that same index.
 */
package hzy.app.networklibrary.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.headerrecycler.BaseRecyclerViewAdapter

/**
 * 适配器基类
 */
abstract class BaseRecyclerAdapter<T : Any>(
    private val layoutResource: Int,//必填项
    val list: List<T>, //必填
    private val layoutResource2: Int = 0, //非必填
    private val layoutResource3: Int = 0 //非必填
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {
    //设置长按事件
    @set:JvmName("setIsLongClick")
    var isLongClick: Boolean = false

    //关键字搜索
    var keyWord: String = ""

    private var mListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder)
        /**
         * Has an empty default body, so implementers that only need taps can skip it.
         */
        fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        }
    }

    companion object {
        const val ITEM_VIEW_TYPE2: Int = 2
        const val ITEM_VIEW_TYPE3: Int = 3
    }

    /*
  * 自定义ViewHolder
  * */
    open fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // View types 2 and 3 select the second and third layouts; every other type uses the main
        // layout.
        when (viewType) {
            ITEM_VIEW_TYPE2 -> {
                view = LayoutInflater.from(parent.context).inflate(layoutResource2, parent, false)
            }
            ITEM_VIEW_TYPE3 -> {
                view = LayoutInflater.from(parent.context).inflate(layoutResource3, parent, false)
            }
            else -> {
                view = LayoutInflater.from(parent.context).inflate(layoutResource, parent, false)
            }
        }

        return getViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Listeners are installed on every bind and resolve the index when the event fires, so a
        // holder that moved since binding still reports its current item.
        holder.itemView.setOnClickListener {
            val realPosition = getRealPosition(holder)

            if (realPosition >= 0
                && realPosition <= this.list.size - 1
                && mListener != null
            ) {
                mListener?.onItemClickListener(realPosition, holder)
            }
        }
        //增加长按事件
        if (isLongClick)
            holder.itemView.setOnLongClickListener {
                val realPosition = getRealPosition(holder)
                if (realPosition >= 0
                    && realPosition <= this.list.size - 1
                    && mListener != null
                ) {
                    mListener?.onItemLongClickListener(realPosition, holder)
                }
                // Returning true consumes the long press so no ordinary click follows it.
                true
            }
        val realPosition = getRealPosition(holder)
        // The header row maps to -1 and is skipped here, as is any index past the end of list.
        if (realPosition >= 0 && realPosition <= list.size - 1) {
            initView(holder, realPosition)
        }
    }

    fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
        // With a header, adapter position 3 maps to list index 2 and the header itself to -1; an
        // unattached holder reports -1 and stays negative either way.
        return if (isAddHeader) holder.adapterPosition - 1 else holder.adapterPosition
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    /*
    * 设置RecyclerViewItem的点击事件
    * */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun getItemCount(): Int {
        return list.size
    }

    abstract fun initView(holder: RecyclerView.ViewHolder, position: Int)
}
