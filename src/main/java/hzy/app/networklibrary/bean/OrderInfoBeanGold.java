/*
 * A points-mall order as returned by the server. Only status has a setter, so it is the one field
 * the app can change after parsing; the address and goods getters never return null.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.AddressListBean;
import hzy.app.networklibrary.basbean.BaseDataBean;
import java.util.ArrayList;

/**
 * 积分商城订单
 * id is the order number; type 0 a coupon order; status and paymentStatus as in OrderUtilGold.
 */
public class OrderInfoBeanGold extends BaseDataBean {
    /**
     * The order number is text, unlike the int ids used for goods and coupons.
     */
    private String id;
    private int type;
    private int status;
    private int paymentStatus;
    private int paymentType;
    private double actualPaymentSum;
    private long createTime;
    private String buyerRemark;
    private String logisticsName;
    private String logisticsNo;
    private AddressListBean orderReceiverAddressInfo;
    private ArrayList<GoodInfoBean> goodsList;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The only setter; every other field keeps the value parsed from the server.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public double getActualPaymentSum() {
        return actualPaymentSum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public AddressListBean getOrderReceiverAddressInfo() {
        // A missing address yields a new empty AddressListBean that is stored, so later calls
        // return the same object.
        return orderReceiverAddressInfo == null ? orderReceiverAddressInfo = new AddressListBean() : orderReceiverAddressInfo;
    }

    public ArrayList<GoodInfoBean> getGoodsList() {
        // Same rule for goods: an empty list instead of null, kept for later calls, so items added
        // to it stay with this order.
        return goodsList == null ? goodsList = new ArrayList<>() : goodsList;
    }
}
