/*
 * Turns integer order status codes into yes/no checks, a display colour and Chinese status labels.
 * The same codes are used throughout: 0 awaiting payment, 1 awaiting shipment, 2 awaiting receipt,
 * 10 completed and 11 closed. For code 11, a payment status of 3 decides whether the order reads
 * as refunded or cancelled.
 */
package dradavio.hzy.app.gold

import android.content.Context
import dradavio.hzy.app.R

object OrderUtilGold {

    fun isWaitPayOrder(status:Int):Boolean{
        return status == 0
    }
    fun isWaitFahuo(status:Int):Boolean{
        return status == 1
    }

    fun isWaitShouhuo(status:Int):Boolean{
        return status == 2
    }

    /**
     * Cancelling is allowed only before shipment, that is for 0 and 1; 2 and later return false.
     */
    fun isCanCancel(status:Int):Boolean{
        return status == 0 || status == 1
    }

    /**
     * Only the two closed states, 11 and 10, can be deleted.
     */
    fun isCanDelete(status:Int):Boolean{
        return status == 11 || status == 10
    }

    /**
     * Codes 0, 1 and 2 all get main_color. Every other code, including 10 and 11, keeps the black
     * default.
     */
    fun getStatusColorTip(context: Context, status:Int):Int{
        var color = context.resources.getColor(R.color.black)
        when (status) {
            0 -> {//待支付  待发货  待收货
                color = context.resources.getColor(R.color.main_color)
            }
            1 -> {//待支付  待发货  待收货
                color = context.resources.getColor(R.color.main_color)
            }
            2 -> {//待支付  待发货  待收货
                color = context.resources.getColor(R.color.main_color)
            }
        }
        return color
    }

    /**
     * An unknown code falls through the when and returns an empty string. For example, status 11
     * with paymentStatus 3 gives "已退款", but with any other paymentStatus it gives "已取消".
     */
    fun getStatusTipText(status:Int, paymentStatus:Int):String{
        var text = ""
        when (status) {
            0 -> {//待支付  待发货  待收货
               text = "待支付"
            }
            1 -> {//待支付  待发货  待收货
                text = "待发货"
            }
            2 -> {//待支付  待发货  待收货
                text = "待收货"
            }
            10 -> {
                text = "已完成"
            }
            11 -> {
                text = if(paymentStatus == 3) {
                    "已退款"
                }else{
                    "已取消"
                }
            }
        }
        return text
    }

    /**
     * paymentType 1 maps to "微信", 0 to "支付宝", and anything else stays "积分". A paymentStatus of 0
     * then overrides this, so (1, 0) returns "未支付".
     */
    fun getPaymentType(paymentType:Int, paymentStatus:Int):String{
        var text = "积分"
        when (paymentType) {
            1 -> {
                text = "微信"
            }
            0 -> {
                text = "支付宝"
            }
        }
        if(paymentStatus == 0){
            text = "未支付"
        }
        return text
    }
}
