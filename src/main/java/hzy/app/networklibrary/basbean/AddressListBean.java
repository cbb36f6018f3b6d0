package hzy.app.networklibrary.basbean;

/**
 * 收货地址 / 常用地址
 * area is the picked place name and address the detail typed by the user; tag 0 home, 1 mall
 * delivery, 3 maintenance shop (shopId is then the shop's id).
 */
public class AddressListBean extends BaseDataBean {
    /**
     * There are no setters: the fields are filled only by reflection-based parsing such as Gson.
     * Missing int and double fields stay 0.
     */
    private int id;
    private int shopId;
    private String linkman;
    private String mobile;
    private int sex;
    private int tag;
    /**
     * province, city and county stay null when the data leaves them out.
     */
    private String province;
    private String city;
    private String county;
    private String area;
    private String address;
    private double lat;
    private double lon;

    public int getId() {
        return id;
    }

    public int getShopId() {
        return shopId;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public int getSex() {
        return sex;
    }

    public int getTag() {
        return tag;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
