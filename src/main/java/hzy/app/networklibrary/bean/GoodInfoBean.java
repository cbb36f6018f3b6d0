package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;

/**
 * 积分商城商品
 * type 1 is a good (goodsId), other types a coupon (couponInfo); photo holds the picture URLs
 * joined with commas. numGood is the quantity in an order, 0 counting as 1.
 */
public class GoodInfoBean extends BaseDataBean {
    private int id;
    /**
     * For type 1, goodsId rather than id names the good.
     */
    private int goodsId;
    private int categoryId;
    private int type;
    private String name;
    /**
     * Comma-joined URLs; split on commas to get each picture.
     */
    private String photo;
    private String description;
    private double price;
    private double integral;
    private int numGood;
    private CouponListInfoBean couponInfo;
    private PersonInfoBean shopInfo;

    public int getId() {
        return id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public double getIntegral() {
        return integral;
    }

    /**
     * 0 counts as 1, so quantities of 0 and 1 cost the same.
     */
    public int getNumGood() {
        return numGood;
    }

    public CouponListInfoBean getCouponInfo() {
        // Never null: an empty coupon is created and kept if absent, so a type 1 good still
        // returns one.
        return couponInfo == null ? couponInfo = new CouponListInfoBean() : couponInfo;
    }

    public PersonInfoBean getShopInfo() {
        return shopInfo;
    }
}
