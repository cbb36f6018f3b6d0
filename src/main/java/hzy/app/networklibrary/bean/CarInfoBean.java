/*
 * Holds the goods and the buyer's remark for one group in an order confirmation; the remark can be
 * set by the client.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;
import java.util.ArrayList;

/**
 * 确认订单中的一组商品 with the buyer's remark.
 */
public class CarInfoBean extends BaseDataBean {
    private String buyerRemark;
    private ArrayList<GoodInfoBean> goodsList;

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }

    public ArrayList<GoodInfoBean> getGoodsList() {
        // Creates and keeps an empty list on first read, so callers never get null and items they
        // add stay in this bean.
        return goodsList == null ? goodsList = new ArrayList<>() : goodsList;
    }
}
