/*
 * Binds one order row of the gold order list. Each bind sets the row's edit-mode offset and
 * checkbox, and builds the nested goods list through the fragment. It then fills in the creation
 * time, status text and colour, and the summed total price. Finally it sets up three action
 * buttons whose listeners receive this adapter, the order and its position. The row reads the
 * isShowBianjiBase and isSelectBase flags on each order, which other code such as
 * SelectAllClickListener changes before calling notifyDataSetChanged.
 */
package dradavio.hzy.app.gold

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout

import dradavio.hzy.app.R

import com.github.florent37.viewanimator.ViewAnimator

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.toYearMonthDayQianbao
import hzy.app.networklibrary.view.TextViewApp

import kotlin.jvm.internal.Ref

/**
 * Rows are read from orderList by position, so orderList must stay aligned with mDatas.
 * adapterRef.element is read only at bind time, so the reference can be filled after this adapter
 * is built.
 */
class OrderListMainAdapter(
    val fragment: GoodOrderListFragment,
    private val orderList: ArrayList<OrderInfoBeanGold>,
    private val baseActivity: BaseActivity, private val adapterRef: Ref.ObjectRef<BaseRecyclerAdapter<OrderInfoBeanGold>>,
    layoutId: Int, mDatas: List<OrderInfoBeanGold>
) : BaseRecyclerAdapter<OrderInfoBeanGold>(layoutId, mDatas) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Holders that are not MainViewHolder are left unbound.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val order = orderList[position]
            holder.itemView.run {
                // This is the sideways shift that makes room for the selection box, 22dp plus
                // 12dp. For example, if these convert to 44 and 24 px, the content moves 68 px.
                val cz = StringUtil.dp2px(22f) +StringUtil.dp2px(12f)
                //编辑状态下右移内容并显示选择框
                if (order.isShowBianjiBase) {
                    // A duration of 0 applies the offset at once. Both branches must set
                    // translationX, because a recycled view may still carry the previous row's
                    // offset.
                    ViewAnimator.animate(findViewById<LinearLayout>(R.id.content_layout))
                        .translationX(0f,cz.toFloat())
                        .interpolator(AccelerateDecelerateInterpolator())
                        .duration(0)
                        .start()
                    findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
                } else {
                    // The animation starts from the view's current translationX, so a row left
                    // shifted by an earlier bind returns to 0.
                    ViewAnimator.animate(findViewById<LinearLayout>(R.id.content_layout))
                        .translationX(findViewById<LinearLayout>(R.id.content_layout).translationX,0f)
                        .interpolator(AccelerateDecelerateInterpolator())
                        .duration(0)
                        .start()
                    findViewById<ImageButton>(R.id.select_tip_img).visibility = View.GONE
                }
                // The box's selected look follows isSelectBase, which select-all and the deletion
                // flow change on the data, not on the view.
                findViewById<ImageButton>(R.id.select_tip_img).isSelected= order.isSelectBase
                // The fragment rebuilds the inner goods list on every bind. It is given the whole
                // order list and the current outer adapter from adapterRef.
                fragment.initMainItemRecyclerAdapter(
                    baseActivity,
                    findViewById<RecyclerView>(R.id.recycler_view_order_item),
                    order.goodsList,
                    order,
                        orderList,adapterRef.element
                )
                findViewById<TextViewApp>(R.id.duihuanshijian_text).text =
                    "下单时间：${order.createTime.toYearMonthDayQianbao()}"

                findViewById<TextViewApp>(R.id.order_status_text_order).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.order_status_text_order).text =
                    OrderUtilGold.getStatusTipText(order.status, order.paymentStatus)
                findViewById<TextViewApp>(R.id.order_status_text_order).setTextColor(
                    OrderUtilGold.getStatusColorTip(
                        fragment.mContext,
                        order.status
                    )
                )
                // The total row appears only for orders with more than one good, but its text is
                // still computed below.
                findViewById<LinearLayout>(R.id.total_price_layout).visibility =
                    if (order.goodsList.size > 1) View.VISIBLE else View.GONE
                findViewById<TextViewApp>(R.id.total_price_text_tip).text =
                    "总价:"
                var totalMoney = 0.0
                if (order.goodsList.isNotEmpty()) {

                    // The type of the first good decides how the total is computed. Type 0 sums
                    // integral and shows a points suffix. Every other type sums price and formats
                    // it with the currency sign. A quantity of 0 counts as 1. For example, price
                    // 10 with quantity 0 plus price 5 with quantity 3 gives 10 + 15 = 25.
                    when (fragment.getGoodType(order.goodsList[0])) {
                        0 -> {
                            order.goodsList.forEach {
                                totalMoney += it.integral * if (it.numGood == 0) 1 else it.numGood
                            }
                            findViewById<TextViewApp>(R.id.total_price_text_order).text =
                                AppUtil.formatPrice(totalMoney) + "积分"
                        }
                        1 -> {
                            order.goodsList.forEach {
                                totalMoney += it.price * if (it.numGood == 0) 1 else it.numGood
                            }
                            findViewById<TextViewApp>(R.id.total_price_text_order).text =
                                AppUtil.formatPriceWithRmb(totalMoney)
                        }
                        else -> {
                            order.goodsList.forEach {
                                totalMoney += it.price * if (it.numGood == 0) 1 else it.numGood
                            }
                            findViewById<TextViewApp>(R.id.total_price_text_order).text =
                                AppUtil.formatPriceWithRmb(totalMoney)
                        }
                    }
                } else {
                    // An order with no goods shows a formatted zero.
                    findViewById<TextViewApp>(R.id.total_price_text_order).text =
                        AppUtil.formatPriceWithRmb(totalMoney)
                }
                findViewById<LinearLayout>(R.id.order_action_layout).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.action_text1_order).text = "查看订单"
                findViewById<TextViewApp>(R.id.action_text1_order).visibility = View.VISIBLE
                // Listeners are created on each bind so they capture this bind's order and
                // position, not a recycled row's.
                findViewById<TextViewApp>(R.id.action_text1_order).setOnClickListener(
                    OrderDetailClickListener(
                        this@OrderListMainAdapter,
                        order,
                        position
                    )
                )
                findViewById<TextViewApp>(R.id.action_text2_order).isSelected = true
                // The second button is shown when the status allows cancel or delete.
                findViewById<TextViewApp>(R.id.action_text2_order).visibility =
                    if (OrderUtilGold.isCanCancel(order.status) || OrderUtilGold.isCanDelete(
                            order.status
                        )
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                // Cancel wins when both apply. The same CancelOrderClickListener is attached
                // whichever label is shown.
                findViewById<TextViewApp>(R.id.action_text2_order).text =
                    if (OrderUtilGold.isCanCancel(order.status)) {
                        "取消订单"
                    } else {
                        "删除订单"
                    }
                findViewById<TextViewApp>(R.id.action_text2_order).setOnClickListener(
                    CancelOrderClickListener(this@OrderListMainAdapter, order, position)
                )
                // The third button is shown for orders waiting for receipt or waiting for payment.
                findViewById<TextViewApp>(R.id.action_text3_order).visibility =
                    if (OrderUtilGold.isWaitShouhuo(order.status) || OrderUtilGold.isWaitPayOrder(order.status)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                // Confirm-receipt wins over pay when isWaitShouhuo is true.
                findViewById<TextViewApp>(R.id.action_text3_order).text =
                    if (OrderUtilGold.isWaitShouhuo(order.status)) {
                        "确认收货"
                    } else {
                        "支付订单"
                    }
                findViewById<TextViewApp>(R.id.action_text3_order).isSelected = true

                // The listener is attached even when the button is GONE. A gone view takes no
                // clicks.
                findViewById<TextViewApp>(R.id.action_text3_order).setOnClickListener(
                    PayOrderClickListener(
                        this@OrderListMainAdapter,
                        order,
                        position
                    )
                )

            }

        }
    }
}
