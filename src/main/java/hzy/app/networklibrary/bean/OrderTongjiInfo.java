package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * 统计中心 (driver app endpoint).
 * No field of it is read by this app.
 */
public class OrderTongjiInfo extends BaseDataBean {
}
