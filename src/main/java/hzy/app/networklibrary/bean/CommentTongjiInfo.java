package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * 评价统计 (driver app endpoint).
 * No field of it is read by this app.
 */
public class CommentTongjiInfo extends BaseDataBean {
}
