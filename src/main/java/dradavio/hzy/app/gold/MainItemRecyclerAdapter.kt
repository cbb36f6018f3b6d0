/*
 * Binds each goods row of one order card, reading the goods from goodList and order-level data
 * from outInfo. Each row gets a divider, a rounded cover photo, a title chosen by the order type
 * and a price block chosen by the fragment's getGoodType. getViewHolder supplies MainViewHolder,
 * which is the only holder type initView binds.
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

class MainItemRecyclerAdapter(private val fragment:GoodOrderListFragment, private val goodList:ArrayList<GoodInfoBean>, private val radius:Int, private val outInfo:OrderInfoBeanGold, layoutid:Int, dataList: List<GoodInfoBean>):BaseRecyclerAdapter<GoodInfoBean>(layoutid,dataList)
{
    override fun initView(holder: RecyclerView.ViewHolder, position: Int)
    {
        // Holders of any other type are left unbound.
        if (holder is MainViewHolder)
        {
            // Reads from goodList, not dataList, so both must hold the same items in the same order.
            val info = goodList[position]
            holder.itemView.apply {
                val view = findViewById<View>(R.id.view_tip_order_item)
                // The divider shows only between rows: with 3 goods, positions 0 and 1 show it and
                // position 2 hides it, and a single item never shows it.
                val showlist = goodList.size>1 && position!=(goodList.size-1)
                view.visibility = if (showlist) View.VISIBLE else View.GONE
                // Only the first photo URL is used; with none, the placeholder is still set but
                // the image view is hidden.
                val url = StringUtil.getPhotoRealList(info.photo)
                if (url.isNotEmpty())
                {
                    findViewById<ImageView>(R.id.content_img_order_item).setImageURLRound(url[0],radius)
                    findViewById<ImageView>(R.id.content_img_order_item).visibility = View.VISIBLE
                }
                else
                {
                    findViewById<ImageView>(R.id.content_img_order_item).setImageURLRound(R.drawable.default_placeholder,radius)
                    findViewById<ImageView>(R.id.content_img_order_item).visibility = View.GONE
                }
                // Type 0 orders show the coupon name, falling back to a fixed label when it is
                // null or empty; other types show the goods name.
                if (outInfo.type==0)
                    findViewById<TextViewApp>(R.id.title_text_order_item).text = if (info.couponInfo.name.isNullOrEmpty()) "城豹有礼代金券" else info.couponInfo.name
                else
                    findViewById<TextViewApp>(R.id.title_text_order_item).text = info.name
                // The currency tip text is set for every row, but only the branches below decide
                // whether it is visible.
                findViewById<TextViewApp>(R.id.money_tip_text_order_item).text = AppUtil.getRMBTip()
                when(fragment.getGoodType(info))
                {
                    // Goods type 0 gives a points-only price, with the currency tip hidden and the
                    // points label shown.
                    0 ->
                    {
                        findViewById<TextViewApp>(R.id.money_tip_text_order_item).visibility = View.GONE
                        findViewById<TextViewApp>(R.id.price_text_order_item).text = AppUtil.formatPrice(info.integral)
                        findViewById<TextViewApp>(R.id.jifen_tip_text_order_item).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.jifen_tip_text_order_item).text = "积分"
                        findViewById<TextViewApp>(R.id.jifen_money_tip_text_order_item).visibility = View.GONE
                    }
                    // Type 1 gives a cash price with the currency tip; the points label stays
                    // INVISIBLE so it keeps its space.
                    1 ->
                    {
                        findViewById<TextViewApp>(R.id.money_tip_text_order_item).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.price_text_order_item).text = AppUtil.formatPrice(info.price)
                        findViewById<TextViewApp>(R.id.jifen_tip_text_order_item).visibility = View.INVISIBLE
                        findViewById<TextViewApp>(R.id.jifen_money_tip_text_order_item).visibility = View.GONE
                    }
                    else ->
                    {
                        // Any other type shows the cash price plus the points used in brackets.
                        findViewById<TextViewApp>(R.id.money_tip_text_order_item).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.price_text_order_item).text = AppUtil.formatPrice(info.price)
                        findViewById<TextViewApp>(R.id.jifen_tip_text_order_item).visibility = View.INVISIBLE
                        findViewById<TextViewApp>(R.id.jifen_money_tip_text_order_item).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.jifen_money_tip_text_order_item).text = "（使用"+AppUtil.formatPrice(info.integral)+"积分）"
                    }
                }
            }
        }
    }

    override fun getViewHolder(itemView: View): RecyclerView.ViewHolder
    {
        // initView binds only MainViewHolder instances, so this must keep returning that type.
        return MainViewHolder(itemView)
    }
}
