/*
 * Carries one picked address from an address picker to its opener. Province, city, area, place
 * name and detail address are kept as separate strings, with the point in latitude and longitude.
 */
package hzy.app.networklibrary.basbean;

/**
 * 地址选择结果: posted by the address pickers, tagged with the eventType the opener gave. Mall
 * address picks carry the chosen AddressListBean in addressInfo.
 */
public class SearchAddressEvent {
    /**
     * The strings start empty rather than null, so a field the picker never set reads as "". A
     * null comes back only when it is passed to a setter.
     */
    private String eventType = "";
    private String addressProvince = "";
    private String addressCity = "";
    /**
     * 区县
     */
    private String addressArea = "";
    /**
     * 地址名称
     */
    private String addressName = "";
    /**
     * 详细地址
     */
    private String address = "";
    /**
     * Both stay 0.0 when the picker gives no point.
     */
    private double latitude;
    private double longitude;
    /**
     * Null unless the picker sets it; only mall address picks fill it.
     */
    private AddressListBean addressInfo;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getAddressProvince() {
        return addressProvince;
    }

    public void setAddressProvince(String addressProvince) {
        this.addressProvince = addressProvince;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressArea() {
        return addressArea;
    }

    public void setAddressArea(String addressArea) {
        this.addressArea = addressArea;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public AddressListBean getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressListBean addressInfo) {
        this.addressInfo = addressInfo;
    }
}
