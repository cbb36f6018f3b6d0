// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which is not served: the pull-up footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    void onPullingUp(float percent, int offset, int footerHeight, int extendHeight);

    void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight);

    void onLoadmoreReleased(RefreshLayout layout, int footerHeight, int extendHeight);

    boolean setLoadmoreFinished(boolean finished);
}
