// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which is not served: the states the layout passes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, PullToUpLoad, Loading, LoadFinish
}
