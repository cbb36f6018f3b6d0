package hzy.app.networklibrary.basbean;

/**
 * 版本升级信息 (JSON in the content of protocol -10): softType is the version code on offer.
 */
public class UpgradeInfoBean extends BaseDataBean {
    /**
     * The offered version code; compare it with the installed one.
     */
    private int softType;
    private String version;
    private String downloadUrl;
    private String description;
    /**
     * False when the server omits the field.
     */
    private boolean isForceUpdating;

    public int getSoftType() {
        return softType;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForceUpdating() {
        return isForceUpdating;
    }
}
