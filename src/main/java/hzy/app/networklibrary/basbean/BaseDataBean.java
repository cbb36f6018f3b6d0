package hzy.app.networklibrary.basbean;

/**
 * Base of the data beans. The two flags are list UI state only (edit mode shown, row selected);
 * they are transient, so Gson neither reads nor sends them.
 */
public class BaseDataBean {
    /**
     * 编辑状态
     */
    private transient boolean isShowBianjiBase;
    /**
     * 选中状态
     */
    private transient boolean isSelectBase;

    /**
     * After parsing this is false, since a transient field is skipped and keeps Java's default.
     */
    public boolean isShowBianjiBase() {
        return isShowBianjiBase;
    }

    public void setShowBianjiBase(boolean isShowBianjiBase) {
        this.isShowBianjiBase = isShowBianjiBase;
    }

    public boolean isSelectBase() {
        return isSelectBase;
    }

    public void setSelectBase(boolean isSelectBase) {
        this.isSelectBase = isSelectBase;
    }
}
