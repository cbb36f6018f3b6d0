package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * 分页数据
 * One page of a list: pageNum is the page the server answered, isLastPage whether no page follows.
 * The accessors of isLastPage keep the server's naming (isIsLastPage/setIsLastPage).
 */
public class BasePageInfoBean<T> {
    private ArrayList<T> list;
    private int pageNum;
    private boolean isLastPage;
    /**
     * An int kept apart from isLastPage; nothing here interprets its values.
     */
    private int isMore;

    public ArrayList<T> getList() {
        // Never null: a missing list becomes an empty one stored in the field, so an absent list
        // reads as an empty page.
        return list == null ? list = new ArrayList<>() : list;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public int getIsMore() {
        return isMore;
    }

    public void setIsMore(int isMore) {
        this.isMore = isMore;
    }
}
