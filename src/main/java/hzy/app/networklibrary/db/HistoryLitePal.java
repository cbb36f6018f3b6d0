package hzy.app.networklibrary.db;

import org.litepal.crud.LitePalSupport;

/**
 * 搜索历史 (LitePal): time is the save time in ms as text, type the search kind.
 */
public class HistoryLitePal extends LitePalSupport {
    private String keyword;
    private int type;
    /**
     * Milliseconds as text; sort them as numbers, since text order breaks when digit counts
     * differ.
     */
    private String time;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
