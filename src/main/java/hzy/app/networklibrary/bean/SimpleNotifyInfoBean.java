package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * 消息分类概要: the unread count of one kind of message.
 */
public class SimpleNotifyInfoBean extends BaseDataBean {
    /**
     * 0 when the server omits it, the same as no unread messages.
     */
    private int notReadNum;

    public int getNotReadNum() {
        return notReadNum;
    }
}
