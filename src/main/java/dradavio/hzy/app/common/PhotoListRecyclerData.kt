/*
 * Sets up a RecyclerView as a fixed, non-nested-scrolling photo grid. The column count and cell
 * size are chosen from the number of URLs: one image gets a single tall cell, two or four images
 * get two square columns, and any other count gets three square columns. Each cell loads its URL
 * with rounded corners. A video tip icon is shown whenever outInfo.type is not 0. Tapping an image
 * opens a full preview only when the type is 0. The adapter is returned so the caller can refresh
 * it when the list changes.
 */
package dradavio.hzy.app.common

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import dradavio.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setImageURLRound

import java.util.ArrayList

/**
 * @param  outInfo 是处理 视频3:3  的时候预览显示的时候，显示的是视频第一帧,动态的是图片
 */
class PhotoListRecyclerData {
    fun initMainPhotoRecyclerAdapter(
        mContext: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<String>,
        outInfo: DataInfoBean,
        width: Int = AppUtil.getDisplayW(),
        padding: Int = AppUtil.dp2px(10f),
        radius: Int = StringUtil.dp2px(6f),
        span: Int = 3,
    ): BaseRecyclerAdapter<String> {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        // Side padding is applied here and subtracted twice from width below. This keeps the cells
        // inside the padded area while clipToPadding is off.
        recyclerView.setPadding(padding, 0, padding, 0)
        var itemW: Int = 0
        var itemH: Int = 0
        var cellCount = 3
        when (list.size) {
            // Example with width 1080 and padding 30: (1080 - 60) / 2 gives square cells of 510.
            4, 2 -> {
                //2*2
                itemW = (width - padding * 2) / 2
                itemH = itemW
                cellCount = 2
            }

            // A single image is shown larger than a square. With the same numbers, 1020 * 0.6
            // gives a width of 612 and 1020 * 0.8 gives a height of 816.
            1 -> {
                cellCount = 1
                //1*1
                itemW = ((width - padding * 2) * 0.6f).toInt()
                itemH = ((width - padding * 2) * 0.8f).toInt()
            }

            else -> {
                //3*3
                itemW = (width - padding * 2) / 3
                itemH = itemW
                cellCount = 3
            }
        }
        val adapter = object : BaseRecyclerAdapter<String>(R.layout.common_item_photo_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(mHolder: RecyclerView.ViewHolder, position: Int) {
                mHolder.apply {
                    if (this is MainViewHolder) {
                        // The cell sizes are fixed when the adapter is built. Changing the list
                        // size later does not change the layout unless this method is called
                        // again.
                        val imageInfo: String = list[position]
                        viewSetLayoutParamsWh(
                            itemView.findViewById<FrameLayout>(R.id.image_root_layout),
                            itemW, itemH
                        )
                        itemView.findViewById<ImageView>(R.id.image).setImageURLRound(
                            imageInfo, radius, true
                        )
                        // Type 0 uses INVISIBLE rather than GONE, so the icon keeps its space and
                        // all cells share the same layout.
                        if (outInfo.type == 0) {
                            itemView.findViewById<ImageView>(R.id.vod_tip_img).setVisibility(View.INVISIBLE)
                        } else {
                            itemView.findViewById<ImageView>(R.id.vod_tip_img).setVisibility(View.VISIBLE)
                        }
                        itemView.findViewById<ImageView>(R.id.image).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) {
                                    return
                                }
                                if (outInfo.type == 0) {
                                    // The preview receives every URL, each measured against the
                                    // tapped ImageView, and opens at the tapped position.
                                    startPreviewImageActivity(mContext, ArrayList(list.map {
                                        return@map getImageInfo(
                                            mContext,
                                            it,
                                            itemView.findViewById<ImageView>(R.id.image)
                                        )
                                    }), position)
                                }
                            }
                        })
                    }
                }
            }
        }
        val layoutManager = GridLayoutManager(mContext, cellCount)
        //// 设置垂直还是水平滑动布局
        layoutManager.orientation = RecyclerView.VERTICAL
        (recyclerView.getItemAnimator()).apply {
            // A change duration of 0 turns off the change animation, so rebinding an item does not
            // cross-fade its image.
            this!!.changeDuration = 0
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
