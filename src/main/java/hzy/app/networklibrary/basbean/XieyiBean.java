package hzy.app.networklibrary.basbean;

/**
 * 协议 / 平台配置: content is the text (or the value, e.g. the hotline), url a second value.
 */
public class XieyiBean extends BaseDataBean {
    private String content;
    /**
     * A second value, not always a link.
     */
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
