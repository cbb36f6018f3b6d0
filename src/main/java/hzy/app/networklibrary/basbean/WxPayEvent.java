package hzy.app.networklibrary.basbean;

/**
 * 微信支付结果, posted by the WeChat pay callback: errCode 0 paid, -2 cancelled; extData is what the
 * payer put in the request (its hashCode), type 1 a payment.
 */
public class WxPayEvent {
    private int type;
    /**
     * 0 means paid and -2 cancelled; any other code is neither.
     */
    private int errCode;
    /**
     * Compare with the payer's hashCode as text to tell whose payment this is.
     */
    private String extData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
