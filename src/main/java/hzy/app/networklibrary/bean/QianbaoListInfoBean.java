package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * 钱包 / 积分明细: money is the change (negative when spent), currentMoney the balance after it;
 * orderId the order behind it, transactionType 4, 6 and 7 being mall orders.
 */
public class QianbaoListInfoBean extends BaseDataBean {
    private int id;
    private String description;
    /**
     * Signed: spending 20 from a balance of 100 gives money -20 and currentMoney 80.
     */
    private double money;
    private double currentMoney;
    private long createTime;
    private String orderId;
    /**
     * Only 4, 6 and 7 link orderId to a mall order.
     */
    private int transactionType;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public double getMoney() {
        return money;
    }

    public double getCurrentMoney() {
        return currentMoney;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getTransactionType() {
        return transactionType;
    }
}
