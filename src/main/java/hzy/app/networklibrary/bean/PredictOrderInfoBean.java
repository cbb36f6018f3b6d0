/*
 * Holds one fare estimate as plain numbers, such as the total, distance, durations, surcharges,
 * pick-up amounts, coupon, refund and driver amount. Each value is kept in a private field and
 * read or written through a getter and setter pair, with no checks and no links between fields.
 * Only getDistance changes a value as it reads it: it raises tiny positive distances to a floor of
 * 0.01. Nothing in the class works out one amount from another, so whoever fills the bean must
 * keep figures such as orderSum consistent with the parts it is made of.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

public class PredictOrderInfoBean extends BaseDataBean {
    private double orderSum;
    private double distance;
    private double duration;//耗时
    private double startDistance;//起步距离
    private double startDuration;//起步时长

    /**
     * These accessors come before the serviceFee field they use, which Java allows because fields
     * are resolved across the whole class body.
     */
    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    private double serviceFee;
    private double startingPrice;//起步费
    private double timeSurcharge;//时长费用
    private double distanceSurcharge;//距离费用

    private double waitDuration;
    private double pickUpDistanceSurcharge;//接驾距离费用
    private double notPickUpDistanceSurcharge;//未接驾 里程费

    public double getPickUpDistanceSurcharge() {
        return pickUpDistanceSurcharge;
    }

    public void setPickUpDistanceSurcharge(double pickUpDistanceSurcharge) {
        this.pickUpDistanceSurcharge = pickUpDistanceSurcharge;
    }

    public double getNotPickUpDistanceSurcharge() {
        return notPickUpDistanceSurcharge;
    }

    public void setNotPickUpDistanceSurcharge(double notPickUpDistanceSurcharge) {
        this.notPickUpDistanceSurcharge = notPickUpDistanceSurcharge;
    }

    /**
     * Kept as a plain int, so values other than 0 and 1 are stored and returned unchanged.
     */
    private int isPickUp;//是否接驾 0 未接驾 1 已接驾
    //半退款
    private double withdrawalMoney;//退款金额

    public int getIsPickUp() {
        return isPickUp;
    }

    public void setIsPickUp(int isPickUp) {
        this.isPickUp = isPickUp;
    }

    public double getWithdrawalMoney() {
        return withdrawalMoney;
    }

    public void setWithdrawalMoney(double withdrawalMoney) {
        this.withdrawalMoney = withdrawalMoney;
    }

    //司机金额获取
    private double driverOrderSum;

    public double getDriverOrderSum() {
        return driverOrderSum;
    }

    public void setDriverOrderSum(double driverOrderSum) {
        this.driverOrderSum = driverOrderSum;
    }

    //乘客
    private double longDistanceFee;

    public double getLongDistanceFee() {
        return longDistanceFee;
    }

    public void setLongDistanceFee(double longDistanceFee) {
        this.longDistanceFee = longDistanceFee;
    }

    private double pickUpAmount;
    private double notPickUpAmount;
    private double couponMoney;

    public double getPickUpAmount() {
        return pickUpAmount;
    }

    public void setPickUpAmount(double pickUpAmount) {
        this.pickUpAmount = pickUpAmount;
    }

    public double getNotPickUpAmount() {
        return notPickUpAmount;
    }

    public void setNotPickUpAmount(double notPickUpAmount) {
        this.notPickUpAmount = notPickUpAmount;
    }

    public double getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(double couponMoney) {
        this.couponMoney = couponMoney;
    }

    private double waitTimeMoney;//等待计价

    public double getWaitTimeMoney() {
        return waitTimeMoney;
    }

    public void setWaitTimeMoney(double waitTimeMoney) {
        this.waitTimeMoney = waitTimeMoney;
    }

    private double waitTime;//接驾等时

    public double getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(double waitTime) {
        this.waitTime = waitTime;
    }

    public double getStartingPrice() {
        return startingPrice;
    }

    public void setStartingPrice(double startingPrice) {
        this.startingPrice = startingPrice;
    }

    public double getTimeSurcharge() {
        return timeSurcharge;
    }

    public void setTimeSurcharge(double timeSurcharge) {
        this.timeSurcharge = timeSurcharge;
    }

    public double getDistanceSurcharge() {
        return distanceSurcharge;
    }

    public void setDistanceSurcharge(double distanceSurcharge) {
        this.distanceSurcharge = distanceSurcharge;
    }

    private double waitOutTimeSurcharge;

    public double getWaitOutTimeSurcharge() {
        return waitOutTimeSurcharge;
    }

    public void setWaitOutTimeSurcharge(double waitOutTimeSurcharge) {
        this.waitOutTimeSurcharge = waitOutTimeSurcharge;
    }

    public double getWaitDuration() {
        return waitDuration;
    }

    public void setWaitDuration(double waitDuration) {
        this.waitDuration = waitDuration;
    }

    public double getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(double orderSum) {
        this.orderSum = orderSum;
    }

    /**
     * Any positive distance under 0.01 reads as exactly 0.01, so it never shows as zero. For
     * example, 0.004 returns 0.01 and 0.01 returns 0.01. Zero and negative values are returned as
     * stored, so 0 still reads as 0.
     */
    public double getDistance() {
        if (distance > 0 && distance < 0.01) {
            return 0.01;
        }
        return distance;
    }

    /**
     * Stores the raw value; the 0.01 floor applies only in the getter, so the field itself can
     * still hold something like 0.004.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getStartDistance() {
        return startDistance;
    }

    public void setStartDistance(double startDistance) {
        this.startDistance = startDistance;
    }

    public double getStartDuration() {
        return startDuration;
    }

    public void setStartDuration(double startDuration) {
        this.startDuration = startDuration;
    }

    public double getReceiveDuration() {
        return receiveDuration;
    }

    public void setReceiveDuration(double receiveDuration) {
        this.receiveDuration = receiveDuration;
    }

    /**
     * Declared after its accessors, like serviceFee; where a field sits does not change how it
     * behaves.
     */
    private double receiveDuration;
}
