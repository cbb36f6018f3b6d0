/*
 * Maps the integer status and payment fields of OrderInfoBean and its OrderDriverBean to yes/no
 * checks and display labels. The status values handled are 0 to 4 for an order in progress, 10 for
 * completed and 11 for cancelled. The checks test subsets of these values, and the text functions
 * switch over them with a default label for anything else.
 */
package hzy.app.networklibrary.util.order

import hzy.app.networklibrary.bean.OrderInfoBean

object OrderUtil {

    /**
     * 是否可取消订单
     */
    fun isCanCancelOrder(info: OrderInfoBean): Boolean {
        // Only statuses 0, 1 and 2 allow cancelling; 3 and 4 still count as in progress but cannot
        // be cancelled.
        return info.getStatus()==0||info.getStatus()==1||info.getStatus()==2
    }

    /**
     * 是否可删除订单
     */
    fun isCanDeleteOrder(info: OrderInfoBean): Boolean {
        // Only finished orders, completed (10) or cancelled (11), can be deleted.
        return info.getStatus()==11||info.getStatus()==10
    }


    /**
     * 是否是已完成订单
     */
    fun isCompletedOrder(info: OrderInfoBean): Boolean {
        return info.getStatus()==10
    }

    /**
     * 是否代付款订单
     */
    fun isDaijiesuanOrder(info: OrderInfoBean): Boolean {
        return info.getStatus()==4
    }

    /**
     * 是否代接单订单
     */
    fun isDaijiedanOrder(info: OrderInfoBean): Boolean {
        return info.getStatus()==0
    }

    /**
     * 是否已取消订单
     */
    fun isCanceledOrder(info: OrderInfoBean): Boolean {
        return info.getStatus()==11
    }

    /**
     * 代驾是否结单
     */
    fun isOrderJiedaoke(info: OrderInfoBean): Boolean {
        return info.getStatus()==3||info.getStatus()==4
    }

    /**
     * 订单是否进行中，0-代接单；1-等待代驾；2-代驾到达；3-到达目的地（代驾结单）；
     */
    fun isOrderJinxingz(info: OrderInfoBean): Boolean {
        return info.getStatus()==0||info.getStatus()==1||info.getStatus()==2||info.getStatus()==3||info.getStatus()==4;
    }

    /**
     * 订单是否进行中，0-代接单；1-等待代驾；2-代驾到达；3-到达目的地（代驾结单）；
     */
    fun isOrderJinxingz(info: OrderInfoBean.OrderDriverBean): Boolean {
        // Same check for the driver sub-record, whose status uses the same 0 to 4 in-progress
        // range.
        return info.getStatus()==0||info.getStatus()==1||info.getStatus()==2||info.getStatus()==3||info.getStatus()==4;
    }

    fun getPaymentTypeTipText(info: OrderInfoBean): String {
        var text = ""
        // The method label is picked first, and any paymentType outside 0 to 3 gets the generic
        // paid label.
        when (info.paymentType){
            0 -> {
                text = "支付宝支付"
            }
            1 -> {
                text = "微信支付"
            }
            2 -> {
                text = "余额支付"
            }
            3 -> {
                text = "线下支付"
            }
            else ->{
                text = "已支付"
            }
        }

        // An unpaid status overrides the method label, so a paymentType of 1 with payment status 0
        // still shows the pending-payment text.
        if (info.getPaymentStatus()==0) {
            text = "待支付"
        }
        return text
    }

    fun getPaymentStatusTipText(info: OrderInfoBean): String {
        var status_text = "待支付"
        // Payment statuses other than 0 and 1 keep the initial pending-payment text.
        when (info.getPaymentStatus()){
            0 -> {
                status_text = "待支付"
            }
            1->{
                status_text ="已支付"
            }
        }

        return status_text
    }

    fun getOrderStatusTipText(info: OrderInfoBean): String {
        var status_text = "订单状态"
        // Unlisted statuses, such as 5, fall through to the generic order-status heading.
        when(info.status){
            0 ->{
                status_text = "等待接单"
            }
            1 ->{
                status_text = "等待代驾"
            }
            2 ->{
                status_text = "代驾已到达"
            }
            3 ->{
                status_text = "行程进行中"
            }
            4 ->{
                status_text = "等待支付"
            }
            10 ->{
                status_text = "订单已完成"
            }
            11 ->{
                status_text = "订单已取消"
            }
        }
        return status_text
    }

    fun getDaijiaStatusTipText(info: OrderInfoBean.OrderDriverBean): String {
        var status_text = "代驾状态"
        // Differs from the order labels only for statuses 1 and 2, which describe the driver
        // heading to and reaching the pickup point.
        when(info.status){
            0 ->{
                status_text = "等待接单"
            }
            1 ->{
                status_text = "正在前往出发地"
            }
            2 ->{
                status_text = "已到达出发地"
            }
            3 ->{
                status_text = "行程进行中"
            }
            4 ->{
                status_text = "等待支付"
            }
            10 ->{
                status_text = "订单已完成"
            }
            11 ->{
                status_text = "订单已取消"
            }
        }
        return status_text
    }
}
