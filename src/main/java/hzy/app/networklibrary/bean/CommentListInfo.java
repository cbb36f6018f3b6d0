package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * 司机收到的评价 (driver app endpoint).
 * No field of it is read by this app.
 */
public class CommentListInfo extends BaseDataBean {
}
