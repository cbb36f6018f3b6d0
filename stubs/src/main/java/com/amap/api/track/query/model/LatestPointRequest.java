// Stand-in for AMap's track SDK (com.amap.api.track.query.model.LatestPointRequest).
package com.amap.api.track.query.model;

public class LatestPointRequest {
    private final long tid, trid;

    /**
     * trid -1: the terminal's latest point on any track. correction (road binding) and the
     * accuracy filter shape AMap's own processing; recorded points are returned as they are.
     */
    public LatestPointRequest(long sid, long tid, long trid, int correction, String accuracy) {
        this.tid = tid;
        this.trid = trid;
    }

    public long getTid() {
        return tid;
    }

    public long getTrid() {
        return trid;
    }
}
