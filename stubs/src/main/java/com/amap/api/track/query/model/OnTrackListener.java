// Stand-in for AMap's track SDK (com.amap.api.track.query.model.OnTrackListener): the answers to
// the queries the app makes.
package com.amap.api.track.query.model;

public interface OnTrackListener {
    void onQueryTerminalCallback(QueryTerminalResponse response);

    void onLatestPointCallback(LatestPointResponse response);

    void onDistanceCallback(DistanceResponse response);
}
