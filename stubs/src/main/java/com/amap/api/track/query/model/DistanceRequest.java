// Stand-in for AMap's track SDK (com.amap.api.track.query.model.DistanceRequest).
package com.amap.api.track.query.model;

public class DistanceRequest {
    private final long tid, startTime, endTime, trid;

    /**
     * Times in milliseconds; trid -1: all the terminal's tracks. correction, recoup and gap shape
     * AMap's road binding and gap filling; recorded points are joined by straight lines.
     */
    public DistanceRequest(long sid, long tid, long startTime, long endTime, long trid, int correction, int recoup, int gap) {
        this.tid = tid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.trid = trid;
    }

    public long getTid() {
        return tid;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTrid() {
        return trid;
    }
}
