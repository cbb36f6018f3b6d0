/*
 * An ItemTouchHelper callback that reorders a caller-supplied list when items are dragged, reports
 * each change to mAdapter, and vibrates when a gesture starts. getMovementFlags picks the drag
 * directions from the layout manager's type. onMove first applies the add-slot and category rules,
 * then shifts the item one step at a time. clearView refreshes the whole adapter when the gesture
 * ends. Long-press drag and swipe are both disabled here, so a gesture only begins when the owner
 * calls startDrag or startSwipe on the ItemTouchHelper.
 */
package hzy.app.networklibrary.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Vibrator
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.support.v7.widget.helper.ItemTouchHelper
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.bean.GoodInfoBean
import hzy.app.networklibrary.util.LogUtil
import java.util.Collections

/**
 *  自定义 ，拖动事件
 */
class MyItemTouchHelperCallBack<T : BaseDataBean>(
        mContext: BaseActivity,
        private val mList: ArrayList<T>,
        private val mAdapter: BaseRecyclerAdapter<T>,
        private val isHasAdd: Boolean = true,
        private val isHasKind: Boolean = false,
) : ItemTouchHelper.Callback() {

    /**
     * Fetched once from the activity when the callback is constructed.
     */
    val mVibrator = mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    /**
     * 是否选择所有商品
     */
    private var isSelectAll = false

    /**
     * Controls whether onMove's rule that blocks the last position applies.
     */
    fun setSelectAll(isSelectAll: Boolean) {
        this.isSelectAll = isSelectAll
    }


    override fun getMovementFlags(recyclerView: RecyclerView?, viewHolder: ViewHolder?): Int {


        return if (recyclerView != null && viewHolder != null) {
            val mManager = recyclerView.layoutManager

            // The grid case must come first because GridLayoutManager is a LinearLayoutManager
            // subclass; otherwise a horizontal grid would match the second branch. A vertical
            // linear list, or any other layout manager, falls through to up and down only.
            val dragFlag = when {
                mManager is GridLayoutManager -> {
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT

                }
                mManager is LinearLayoutManager && mManager.orientation == LinearLayoutManager.HORIZONTAL -> {
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                }
                else -> {
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                }
            }
            // Declares left and right swiping, but swiping is reachable only through startSwipe
            // because isItemViewSwipeEnabled returns false.
            val swipeFlag = 0 or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            makeMovementFlags(dragFlag, swipeFlag)
        } else {
            // 0 disallows both drag and swipe.
            0
        }
    }


    override fun onMove(recyclerView: RecyclerView?, viewHolder: ViewHolder?, target: ViewHolder?): Boolean {



        // With a null argument, this reports success without touching the list.
        if (recyclerView == null || viewHolder == null || target == null) return true
        //得到当拖拽的viewHolder的Position
        val fromPosition = viewHolder.adapterPosition
        //拿到当前拖拽到的item的viewHolder
        val toPosition = target.adapterPosition

        // Only the first matching branch runs. While isHasAdd is true and isSelectAll is false,
        // nothing can be dropped onto the final position (size - 1), and the category rule is
        // skipped even when isHasKind is true.
        when {
            isHasAdd && !isSelectAll -> {
                if (toPosition == mList.size - 1) {
                    return false
                }

            }

            isHasKind -> {
                val fromBean = mList[fromPosition]

                val toBean = mList[toPosition]

                // Moves between two GoodInfoBean items with different categoryId values are
                // refused; items of any other type pass through.
                if (fromBean is GoodInfoBean && toBean is GoodInfoBean) {

                    if (fromBean.categoryId != toBean.categoryId) {

                        return false
                    }

                }
            }
        }





        // Adjacent swaps shift the items in between by one. For example, moving from 1 to 4 swaps
        // (1,2), (2,3) and (3,4), so the dragged item ends at 4 and the old items 2 to 4 move up
        // to 1 to 3.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(mList, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(mList, i, i - 1)
            }
        }


        // 更新当前点击的动画效果
        mAdapter.notifyItemMoved(fromPosition, toPosition)

        // Returning true tells ItemTouchHelper that the move was applied.
        return true
    }

    override fun getMoveThreshold(viewHolder: ViewHolder): Float {
        //设置拖拽距离
        return super.getMoveThreshold(viewHolder)
    }

    override fun getBoundingBoxMargin(): Int {
        //设置拖拽效果时的边距
        return super.getBoundingBoxMargin()
    }

    /**
     * Removes the item at the swiped adapter position from the list and reports the removal to the
     * adapter.
     */
    override fun onSwiped(viewHolder: ViewHolder?, direction: Int) {
        //滑动时触发
        LogUtil.show("=====onSwiped====$direction=", "onSelectedChanged")
        if (viewHolder == null) {
            return
        }

        val position = viewHolder.adapterPosition
        mList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
    }


    override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {

        LogUtil.show("=======onSelectedChanged=======", "touch")

        // Vibrates for 60 ms when a drag or swipe starts, but only if the VIBRATE permission,
        // checked against App.instance(), is granted.
        if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

            if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(App.instance(), Manifest.permission.VIBRATE)) {
                mVibrator.vibrate(60)
            }
        }

        super.onSelectedChanged(viewHolder, actionState)
    }


    override fun clearView(recyclerView: RecyclerView?, viewHolder: ViewHolder?) {
        LogUtil.show("=======clearView=======", "touch")
        super.clearView(recyclerView, viewHolder)

        // Rebinds every item once the gesture ends, so views bound before the moves are refreshed
        // against the reordered list.
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Swipes are never started by touch; see the swipe flags above.
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    /**
     * Dragging never starts on long press.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

}
