/*
 * Holds one pricing rule: base fare, base distance and duration, per-unit money, over-limit rates,
 * wait and dispatch charges, a time window and several surcharge settings. It also holds a nested
 * rule of the same type. Most members are a private field with a plain getter and setter. The
 * exception is getRuleInfo, which creates an empty nested rule the first time it is read while
 * null, so a chain of calls through it never gets null back. Some surcharge settings are kept as
 * Strings rather than numbers. This class does not parse or check them.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

public class PriceRuleInfoBean extends BaseDataBean {
    private double serviceFee;//保险费

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    private double singleMoney;//单价
    private double distanceMoney;

    public double getSingleMoney() {
        return singleMoney;
    }

    public void setSingleMoney(double singleMoney) {
        this.singleMoney = singleMoney;
    }

    public double getDistanceMoney() {
        return distanceMoney;
    }

    public void setDistanceMoney(double distanceMoney) {
        this.distanceMoney = distanceMoney;
    }

    /**
     * A nested rule of this same class. It is null until it is either set or read through
     * getRuleInfo.
     */
    private PriceRuleInfoBean ruleInfo;

    /**
     * Creates an empty rule on the first read while the field is null, and keeps it, so later
     * reads return the same object and changes made to it stay. Setting null through setRuleInfo
     * brings back a fresh empty rule on the next read. The created rule's own ruleInfo stays null
     * until its getter is called, so the chain only grows one level per call.
     */
    public PriceRuleInfoBean getRuleInfo() {
        if (ruleInfo == null) {
            ruleInfo = new PriceRuleInfoBean();
        }
        return ruleInfo;
    }

    public void setRuleInfo(PriceRuleInfoBean ruleInfo) {
        this.ruleInfo = ruleInfo;
    }

    public double getOutDurationMoney() {
        return outDurationMoney;
    }

    public void setOutDurationMoney(double outDurationMoney) {
        this.outDurationMoney = outDurationMoney;
    }

    public double getOutWaitTimeMoney() {
        return outWaitTimeMoney;
    }

    public void setOutWaitTimeMoney(double outWaitTimeMoney) {
        this.outWaitTimeMoney = outWaitTimeMoney;
    }

    public double getOutDistanceMoney() {
        return outDistanceMoney;
    }

    public void setOutDistanceMoney(double outDistanceMoney) {
        this.outDistanceMoney = outDistanceMoney;
    }

    public double getOutDistance() {
        return outDistance;
    }

    public void setOutDistance(double outDistance) {
        this.outDistance = outDistance;
    }

    private double outDurationMoney;
    private double outWaitTimeMoney;
    /**
     * These three settings are stored and returned as raw text. Nothing here turns them into
     * numbers.
     */
    private String pinzuo;

    public String getPinzuo() {
        return pinzuo;
    }

    public void setPinzuo(String pinzuo) {
        this.pinzuo = pinzuo;
    }

    public String getWeipincheng() {
        return weipincheng;
    }

    public void setWeipincheng(String weipincheng) {
        this.weipincheng = weipincheng;
    }

    public String getYuanTuSurcharge() {
        return yuanTuSurcharge;
    }

    public void setYuanTuSurcharge(String yuanTuSurcharge) {
        this.yuanTuSurcharge = yuanTuSurcharge;
    }

    private String weipincheng;
    private String yuanTuSurcharge;
    /**
     * outDistance and the outdistance field below differ only in letter case. They are separate
     * fields with separate accessors, so a value set through one pair does not show up through the
     * other.
     */
    private double outDistanceMoney;
    private double outDistance;

    private int id;
    private double baseMoney;
    private double baseDistance;
    private double baseDuration;
    /**
     * Kept as a String, unlike the double distanceSurcharge in PredictOrderInfoBean, so the two
     * beans cannot be copied into each other field for field.
     */
    private String distanceSurcharge;
    private String durationSurcharge;
    private String nightSurcharge;
    private double outdistance;
    private double dispatchMoney;
    private int type;
    private double money;

    private double distance;
    private double duration;
    /**
     * The start and end times are stored as given, with no format or order check between them.
     */
    private String startTime;
    private String endTime;

    private double waitTime;
    private double outTime;
    private double outMoney;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getBaseMoney() {
        return baseMoney;
    }

    public void setBaseMoney(double baseMoney) {
        this.baseMoney = baseMoney;
    }

    public double getBaseDistance() {
        return baseDistance;
    }

    public void setBaseDistance(double baseDistance) {
        this.baseDistance = baseDistance;
    }

    public double getBaseDuration() {
        return baseDuration;
    }

    public void setBaseDuration(double baseDuration) {
        this.baseDuration = baseDuration;
    }

    public String getDistanceSurcharge() {
        return distanceSurcharge;
    }

    public void setDistanceSurcharge(String distanceSurcharge) {
        this.distanceSurcharge = distanceSurcharge;
    }

    public String getDurationSurcharge() {
        return durationSurcharge;
    }

    public void setDurationSurcharge(String durationSurcharge) {
        this.durationSurcharge = durationSurcharge;
    }

    public String getNightSurcharge() {
        return nightSurcharge;
    }

    public void setNightSurcharge(String nightSurcharge) {
        this.nightSurcharge = nightSurcharge;
    }

    public double getDispatchMoney() {
        return dispatchMoney;
    }

    public void setDispatchMoney(double dispatchMoney) {
        this.dispatchMoney = dispatchMoney;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads the lower-case outdistance field, not the outDistance field behind getOutDistance.
     */
    public double getOutdistance() {
        return outdistance;
    }

    public void setOutdistance(double outdistance) {
        this.outdistance = outdistance;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(double waitTime) {
        this.waitTime = waitTime;
    }

    public double getOutTime() {
        return outTime;
    }

    public void setOutTime(double outTime) {
        this.outTime = outTime;
    }

    public double getOutMoney() {
        return outMoney;
    }

    public void setOutMoney(double outMoney) {
        this.outMoney = outMoney;
    }
}
