package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * 派单记录 (driver app endpoint).
 * No field of it is read by this app.
 */
public class OrderPushInfoBean extends BaseDataBean {
}
