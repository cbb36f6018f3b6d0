// Stand-in for AMap's track SDK (com.amap.api.track.query.model.BaseResponse): a query's outcome.
package com.amap.api.track.query.model;

public class BaseResponse {
    private final String errorMsg;

    /** errorMsg is null on success. */
    BaseResponse(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorMsg == null;
    }

    public String getErrorMsg() {
        return errorMsg == null ? "" : errorMsg;
    }
}
