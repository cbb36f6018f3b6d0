// Stand-in for AMap's track SDK (com.amap.api.track.AMapTrackClient). AMap's track server can't be
// had: the points it would hold are recorded here (recordPoint, the driver side's part, played by
// the host) and the queries answer from them, distances along straight lines between points.
// Answers come on the main thread.
package com.amap.api.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.PlaceTable;
import com.amap.api.track.query.entity.LatestPoint;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapTrackClient {
    private static final class Recorded {
        final long tid, trid;
        final Point point;

        Recorded(long tid, long trid, Point point) {
            this.tid = tid;
            this.trid = trid;
            this.point = point;
        }
    }

    private static final Map<String, Long> TERMINALS = new HashMap<>();
    private static final List<Recorded> POINTS = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public AMapTrackClient(Context context) {
    }

    /**
     * Records a point of a terminal's track (the terminal is made on its first point, named as the
     * app names it) and returns the terminal id. Time in milliseconds.
     */
    public static synchronized long recordPoint(long sid, String terminal, long trid, double lat, double lng, long time) {
        Long tid = TERMINALS.get(sid + "/" + terminal);
        if (tid == null) {
            tid = TERMINALS.size() + 1L;
            TERMINALS.put(sid + "/" + terminal, tid);
        }
        POINTS.add(new Recorded(tid, trid, new Point(lat, lng, time)));
        return tid;
    }

    // Intervals, cache and location mode shape how this device records a track of its own; the
    // app records none (it only queries the driver's), so they change nothing.
    public void setInterval(int gatherInterval, int packInterval) {
    }

    public void setCacheSize(int cacheSize) {
    }

    public void setLocationMode(int locationMode) {
    }

    public void queryTerminal(QueryTerminalRequest request, final OnTrackListener listener) {
        Long tid;
        synchronized (AMapTrackClient.class) {
            tid = TERMINALS.get(request.getSid() + "/" + request.getTerminal());
        }
        final QueryTerminalResponse response = new QueryTerminalResponse(tid == null ? 0 : tid);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryTerminalCallback(response);
            }
        });
    }

    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        Point latest = null;
        for (Recorded r : points(request.getTid(), request.getTrid())) {
            if (latest == null || r.point.getTime() >= latest.getTime()) latest = r.point;
        }
        final LatestPointResponse response = latest == null
                ? new LatestPointResponse(null, "没有轨迹点") : new LatestPointResponse(new LatestPoint(latest), null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLatestPointCallback(response);
            }
        });
    }

    public void queryDistance(DistanceRequest request, final OnTrackListener listener) {
        double distance = 0;
        Point last = null;
        for (Recorded r : points(request.getTid(), request.getTrid())) {
            Point p = r.point;
            if (p.getTime() < request.getStartTime() || p.getTime() > request.getEndTime()) continue;
            if (last != null) distance += PlaceTable.distance(last.getLat(), last.getLng(), p.getLat(), p.getLng());
            last = p;
        }
        final DistanceResponse response = new DistanceResponse(distance, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDistanceCallback(response);
            }
        });
    }

    /** The terminal's points in time order, of one track or, for trid -1, of all. */
    private static synchronized List<Recorded> points(long tid, long trid) {
        List<Recorded> out = new ArrayList<>();
        for (Recorded r : POINTS) {
            if (r.tid == tid && (trid == -1 || r.trid == trid)) out.add(r);
        }
        out.sort((a, b) -> Long.compare(a.point.getTime(), b.point.getTime()));
        return out;
    }
}
