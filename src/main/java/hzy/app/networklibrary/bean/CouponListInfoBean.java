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

    public void setId(int id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getDiscountVal() {
        return discountVal;
    }

    public void setDiscountVal(double discountVal) {
        this.discountVal = discountVal;
    }

    public double getMaxDeductionMoney() {
        return maxDeductionMoney;
    }

    public void setMaxDeductionMoney(double maxDeductionMoney) {
        this.maxDeductionMoney = maxDeductionMoney;
    }

    public double getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(double useCondition) {
        this.useCondition = useCondition;
    }

    public double getEffectiveDuration() {
        return effectiveDuration;
    }

    public void setEffectiveDuration(double effectiveDuration) {
        this.effectiveDuration = effectiveDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public PersonInfoBean getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(PersonInfoBean shopInfo) {
        this.shopInfo = shopInfo;
    }
}
