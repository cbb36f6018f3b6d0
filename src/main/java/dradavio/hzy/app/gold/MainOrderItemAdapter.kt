/*
 * Builds each row of an order list. For every order it fills a nested goods list, the order time,
 * the status text and color, an optional total price and two action buttons. Those buttons' labels
 * and visibility follow the order status, as judged by OrderUtilGold. The goods type from the
 * activity's getGoodType decides whether the total is counted in points or in money. Button clicks
 * go to CancelOrDeleteClickListener and CompleteOrPayClickListener, which receive this adapter and
 * the row's order. The outer adapter is read through a Ref.ObjectRef, so its element must be set
 * before the first row binds, or binding throws.
 */
package dradavio.hzy.app.gold

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.toYearMonthDayQianbao
import hzy.app.networklibrary.view.TextViewApp

import kotlin.jvm.internal.Ref

/**
 * Binds one order per row. Rows read from orderList, not dataList, so both must hold the same orders in
 * the same order or a row shows another order's data.
 */
class MainOrderItemAdapter(val activity: GoodOrderDetailActivity, private val orderList: ArrayList<OrderInfoBeanGold>, private val baseActivity: BaseActivity, private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<OrderInfoBeanGold>>, layoutId: Int, dataList: MutableList<OrderInfoBeanGold>)
    :BaseRecyclerAdapter<OrderInfoBeanGold>(layoutId,dataList) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Leaves the row untouched if the holder is not a MainViewHolder, which getViewHolder above
     * always supplies.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Indexes orderList by adapter position; a list shorter than the adapter's data throws
            // IndexOutOfBoundsException.
            val order = orderList[position]
            holder.itemView.run {

                findViewById<RecyclerView>(R.id.recycler_view_order_item).run {
                    // Sets up the nested goods list for this row, handing it the whole orderList
                    // and the outer adapter as well as the row's own order and goods.
                    activity.initMainItemRecyclerAdapter(baseActivity, this, order.goodsList, order, orderList,
                            mAdapter.element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized"))
                }

                findViewById<TextViewApp>(R.id.duihuanshijian_text).run {
                    // Shows the order's create time after the label "order time:", formatted by
                    // toYearMonthDayQianbao.
                    text = "下单时间：${order.createTime.toYearMonthDayQianbao()}"
                }

                findViewById<TextViewApp>(R.id.order_status_text_order).run {
                    visibility = View.VISIBLE

                }
                findViewById<TextViewApp>(R.id.order_status_text_order).run {
                    // The status label depends on both status and paymentStatus, while the color
                    // set below depends on status alone.
                    text = OrderUtilGold.getStatusTipText(order.status,order.paymentStatus)
                }

                findViewById<TextViewApp>(R.id.order_status_text_order).run {
                    setTextColor(OrderUtilGold.getStatusColorTip(activity.mContext,order.status))
                }

                findViewById<LinearLayout>(R.id.total_price_layout).run {
                    // The total row appears only when the order holds more than one goods item,
                    // though the total is still computed and set in every case.
                    visibility = if(order.goodsList.size > 1){
                        View.VISIBLE
                    }else{
                        View.GONE
                    }
                }

                findViewById<TextViewApp>(R.id.total_price_text_tip).run {
                    text = "总价:"
                }

                var priceTotal = 0.0
                if(order.goodsList.isNotEmpty()){
                    // The first item's type picks the unit for the whole order. Type 0 sums
                    // integral as points, and any other type sums price as money, so the 1 and
                    // else branches behave the same.
                    when(activity.getGoodType(order.goodsList[0])){
                        0 -> {
                            order.goodsList.forEach {
                                // A numGood of 0 counts as one unit. For example, integral 50 with
                                // numGood 0 plus integral 30 with numGood 2 gives 50 + 60 = 110
                                // points.
                                priceTotal += it.integral * (if(it.numGood == 0) 1 else it.numGood)
                            }
                            findViewById<TextViewApp>(R.id.total_price_text_order).run {
                                text = "${AppUtil.formatPrice(priceTotal)}积分"
                            }
                        }
                        1 -> {
                            order.goodsList.forEach {
                                priceTotal += it.price * (if(it.numGood == 0) 1 else it.numGood)
                            }
                            findViewById<TextViewApp>(R.id.total_price_text_order).run {
                                text = AppUtil.formatPriceWithRmb(priceTotal)
                            }
                        }
                        else-> {
                            order.goodsList.forEach {
                                priceTotal += it.price * (if(it.numGood == 0) 1 else it.numGood)
                            }
                            findViewById<TextViewApp>(R.id.total_price_text_order).run {
                                text = AppUtil.formatPriceWithRmb(priceTotal)
                            }
                        }
                    }
                }else{
                    // With no goods the total stays 0.0 and is shown as a money amount.
                    findViewById<TextViewApp>(R.id.total_price_text_order).run {
                        text = AppUtil.formatPriceWithRmb(priceTotal)
                    }
                }

                findViewById<LinearLayout>(R.id.order_action_layout).run {
                    visibility = View.VISIBLE
                }

                // The "view order" button gets its label but is hidden right after, on every bind.
                findViewById<TextViewApp>(R.id.action_text1_order).run { text = "查看订单" }
                findViewById<TextViewApp>(R.id.action_text1_order).run {
                    visibility = View.GONE
                }
                findViewById<TextViewApp>(R.id.action_text2_order).run {
                    // Shown when the status allows cancelling or deleting. If both hold, the label
                    // below reads "cancel order", because cancel is checked first.
                    visibility = if(OrderUtilGold.isCanCancel(order.status) || OrderUtilGold.isCanDelete(order.status)){
                        View.VISIBLE
                    }else{
                        View.GONE
                    }
                }
                findViewById<TextViewApp>(R.id.action_text2_order).run {
                    text = if(OrderUtilGold.isCanCancel(order.status)) "取消订单" else "删除订单"
                }
                findViewById<TextViewApp>(R.id.action_text2_order).run { isSelected = true }
                findViewById<TextViewApp>(R.id.action_text2_order).run {
                    // A new listener is made on each bind with this row's order, so a recycled
                    // view acts on the order it now shows.
                    setOnClickListener(CancelOrDeleteClickListener(this@MainOrderItemAdapter,order))
                }

                findViewById<TextViewApp>(R.id.action_text3_order).run {
                    // Shown for orders awaiting receipt or payment. The label reads "confirm
                    // receipt" when awaiting receipt and "pay order" otherwise.
                    visibility = if(OrderUtilGold.isWaitShouhuo(order.status) || OrderUtilGold.isWaitPayOrder(order.status)){
                        View.VISIBLE
                    }else{
                        View.GONE
                    }
                }
                findViewById<TextViewApp>(R.id.action_text3_order).run {
                    text = if(OrderUtilGold.isWaitShouhuo(order.status)) "确认收货" else "支付订单"
                }
                findViewById<TextViewApp>(R.id.action_text3_order).run { isSelected = true }
                findViewById<TextViewApp>(R.id.action_text3_order).run {
                    setOnClickListener(CompleteOrPayClickListener(this@MainOrderItemAdapter,order))
                }

            }
        }
    }

}
