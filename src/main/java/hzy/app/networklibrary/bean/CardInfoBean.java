package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * 证件识别 / 人脸认证结果 (driver app endpoints).
 * No field of it is read by this app.
 */
public class CardInfoBean extends BaseDataBean {
}
