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
    private int goodsId;
    private int categoryId;
    private int type;
    private String name;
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

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getIntegral() {
        return integral;
    }

    public void setIntegral(double integral) {
        this.integral = integral;
    }

    public int getNumGood() {
        return numGood;
    }

    public void setNumGood(int numGood) {
        this.numGood = numGood;
    }

    public CouponListInfoBean getCouponInfo() {
        return couponInfo == null ? couponInfo = new CouponListInfoBean() : couponInfo;
    }

    public void setCouponInfo(CouponListInfoBean couponInfo) {
        this.couponInfo = couponInfo;
    }

    public PersonInfoBean getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(PersonInfoBean shopInfo) {
        this.shopInfo = shopInfo;
    }
}
