package hzy.app.networklibrary.basbean;

/**
 * 分类 / 轮播图 / 标签
 * A banner has url (or a local imgResources drawable id), skipHtml as its link and isAdvert != 0
 * to show the ad tip.
 */
public class KindInfoBean extends BaseDataBean {
    private int id;
    private String name;
    private String url;
    /**
     * A drawable resource id used in place of url; Gson leaves it 0 for items from the server.
     */
    private int imgResources;
    private String skipHtml;
    /**
     * Any non-zero value shows the ad tip; it is 0 when the server omits the field.
     */
    private int isAdvert;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImgResources() {
        return imgResources;
    }

    public String getSkipHtml() {
        return skipHtml;
    }

    public int getIsAdvert() {
        return isAdvert;
    }
}
