/*
 * Read-only coupon data: every field has only a getter, so its values come from parsing the
 * server's JSON.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;

/**
 * 优惠券
 * discountVal is the discount in 折 (8.5 = pay 85%), up to maxDeductionMoney, usable from
 * useCondition; startTime/endTime in ms; effectiveDuration in days. shopInfo is null for
 * platform coupons.
 */
public class CouponListInfoBean extends BaseDataBean {
    private int id;
    private String no;
    private String name;
    private String description;
    /**
     * Example: discountVal 8.5 on an order of 100 means paying 85, a saving of 15, which
     * maxDeductionMoney then caps.
     */
    private double discountVal;
    private double maxDeductionMoney;
    private double useCondition;
    private double effectiveDuration;
    private long startTime;
    private long endTime;
    private PersonInfoBean shopInfo;

    public int getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getDiscountVal() {
        return discountVal;
    }

    public double getMaxDeductionMoney() {
        return maxDeductionMoney;
    }

    public double getUseCondition() {
        return useCondition;
    }

    public double getEffectiveDuration() {
        return effectiveDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Callers must check for null here, unlike GoodInfoBean.getCouponInfo, which never returns
     * null.
     */
    public PersonInfoBean getShopInfo() {
        return shopInfo;
    }
}
