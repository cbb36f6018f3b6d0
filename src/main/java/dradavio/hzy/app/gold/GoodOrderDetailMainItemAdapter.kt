/*
 * Binds one row for each ordered good on the order-detail screen. Each row gets a divider, an
 * image, a title and a price area. The title depends on the order's type, and the price layout
 * depends on the payment kind that activity.getGoodType returns for the good. getViewHolder
 * supplies MainViewHolder, and initView fills only holders of that type. Every branch sets the
 * visibility of each view it touches, so a recycled row does not keep the state of its previous
 * good.
 */
package dradavio.hzy.app.gold

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import dradavio.hzy.app.R
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.bean.GoodInfoBean
import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

class GoodOrderDetailMainItemAdapter(
        private val activity: GoodOrderDetailActivity,
        private val goodList: ArrayList<GoodInfoBean>, private val radius: Int, private val outInfo: OrderInfoBeanGold,
        layout: Int, data: MutableList<GoodInfoBean>) :
        BaseRecyclerAdapter<GoodInfoBean>(layout, data) {

    /**
     * initView checks for MainViewHolder, so returning any other holder type would leave rows
     * unbound.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Reads from goodList, not the adapter's data, so goodList must hold at least as many items as
            // the adapter reports.
            val info = goodList[position]

            val tipView = holder.itemView.findViewById<View>(R.id.view_tip_order_item)
            // The divider appears only between items. With 3 goods, positions 0 and 1 are VISIBLE
            // and position 2 is GONE. A single good never shows it.
            tipView.visibility = if (goodList.size > 1 && position != goodList.size - 1) View.VISIBLE else View.GONE


            val photoList = StringUtil.getPhotoRealList(info.photo)
            // Only the first parsed photo is shown.
            if (photoList.isNotEmpty()) {
                holder.itemView.findViewById<ImageView>(R.id.content_img_order_item)
                        .setImageURLRound(photoList[0], radius)

                holder.itemView.findViewById<ImageView>(R.id.content_img_order_item).visibility = View.VISIBLE
            } else {
                // The placeholder is still loaded before the image is hidden, which replaces any
                // image left from a recycled row.
                holder.itemView.findViewById<ImageView>(R.id.content_img_order_item)
                        .setImageURLRound(R.drawable.default_placeholder, radius)
                holder.itemView.findViewById<ImageView>(R.id.content_img_order_item).visibility = View.GONE
            }


            // For order type 0, the title comes from the coupon name, with a fixed fallback label
            // when that name is null or empty. Every other type uses the good's own name.
            if (outInfo.type == 0) {
                holder.itemView.findViewById<TextViewApp>(R.id.title_text_order_item).text = if (info.couponInfo.name.isNullOrEmpty()) "城豹有礼代金券" else info.couponInfo.name
            } else {
                holder.itemView.findViewById<TextViewApp>(R.id.title_text_order_item).text = info.name
            }
            holder.itemView.findViewById<TextViewApp>(R.id.money_tip_text_order_item).text = AppUtil.getRMBTip()
            //0：纯积分，1：纯现金，其他：现金加积分
            when (activity.getGoodType(info)) {
                // Cash only: the price shows info.price after the currency tip. The points label
                // is INVISIBLE, so it keeps its space, and the mixed-payment note is GONE.
                1 -> {
                    holder.itemView.findViewById<TextViewApp>(R.id.money_tip_text_order_item).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.price_text_order_item).text = AppUtil.formatPrice(info.price)
                    holder.itemView.findViewById<TextViewApp>(R.id.jifen_tip_text_order_item).visibility = View.INVISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.jifen_money_tip_text_order_item).visibility = View.GONE
                }
                // Points only: the price view shows info.integral instead of a cash amount. The
                // currency tip is hidden and the points label is shown.
                0 -> {
                    holder.itemView.findViewById<TextViewApp>(R.id.money_tip_text_order_item).visibility = View.GONE
                    holder.itemView.findViewById<TextViewApp>(R.id.price_text_order_item).text = AppUtil.formatPrice(info.integral)
                    holder.itemView.findViewById<TextViewApp>(R.id.jifen_tip_text_order_item).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.jifen_tip_text_order_item).text = "积分"
                    holder.itemView.findViewById<TextViewApp>(R.id.jifen_money_tip_text_order_item).visibility = View.GONE
                }
                else -> {
                    // Any kind other than 0 or 1 shows the cash price plus a note with the points
                    // used. The note wraps the formatted info.integral.
                    holder.itemView.findViewById<TextViewApp>(R.id.money_tip_text_order_item).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.price_text_order_item).text = AppUtil.formatPrice(info.price)
                    holder.itemView.findViewById<TextViewApp>(R.id.jifen_tip_text_order_item).visibility = View.INVISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.jifen_money_tip_text_order_item).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextViewApp>(R.id.jifen_money_tip_text_order_item).text = "（使用${AppUtil.formatPrice(info.integral)}积分）"
                }
            }

        }

    }
}
