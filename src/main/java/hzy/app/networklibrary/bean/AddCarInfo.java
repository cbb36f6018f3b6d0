package hzy.app.networklibrary.bean;

/**
 * 下单商品项, sent as JSON in the items of an exchange order.
 */
public class AddCarInfo {
    private String goodsId;
    /**
     * Quantity as text, e.g. "2", so it is serialised as a JSON string, not a number.
     */
    private String num;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
