package hzy.app.networklibrary.base;

/**
 * 接口统一返回结构
 * status 0 or 200 means success and 401 an invalid token (see HttpObserver); msg is the server's
 * message and data the payload, which may be absent.
 */
public class BaseResponse<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
