// Stand-in for AMap's track SDK (com.amap.api.track.query.model.QueryTerminalRequest).
package com.amap.api.track.query.model;

public class QueryTerminalRequest {
    private final long sid;
    private final String terminal;

    /** sid: the track service; terminal: the terminal's name. */
    public QueryTerminalRequest(long sid, String terminal) {
        this.sid = sid;
        this.terminal = terminal;
    }

    public long getSid() {
        return sid;
    }

    public String getTerminal() {
        return terminal;
    }
}
