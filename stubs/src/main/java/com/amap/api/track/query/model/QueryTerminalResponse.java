// Stand-in for AMap's track SDK (com.amap.api.track.query.model.QueryTerminalResponse).
package com.amap.api.track.query.model;

public class QueryTerminalResponse extends BaseResponse {
    private final long tid;

    /** tid 0 means no such terminal. */
    public QueryTerminalResponse(long tid) {
        super(null);
        this.tid = tid;
    }

    public boolean isTerminalExist() {
        return tid > 0;
    }

    public long getTid() {
        return tid;
    }
}
