package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.AddressListBean;
import hzy.app.networklibrary.basbean.BaseDataBean;
import java.util.ArrayList;

/**
 * 积分商城订单
 * id is the order number; type 0 a coupon order; status and paymentStatus as in OrderUtilGold.
 */
public class OrderInfoBeanGold extends BaseDataBean {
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

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public double getActualPaymentSum() {
        return actualPaymentSum;
    }

    public void setActualPaymentSum(double actualPaymentSum) {
        this.actualPaymentSum = actualPaymentSum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public AddressListBean getOrderReceiverAddressInfo() {
        return orderReceiverAddressInfo == null ? orderReceiverAddressInfo = new AddressListBean() : orderReceiverAddressInfo;
    }

    public void setOrderReceiverAddressInfo(AddressListBean orderReceiverAddressInfo) {
        this.orderReceiverAddressInfo = orderReceiverAddressInfo;
    }

    public ArrayList<GoodInfoBean> getGoodsList() {
        return goodsList == null ? goodsList = new ArrayList<>() : goodsList;
    }

    public void setGoodsList(ArrayList<GoodInfoBean> goodsList) {
        this.goodsList = goodsList;
    }
}
