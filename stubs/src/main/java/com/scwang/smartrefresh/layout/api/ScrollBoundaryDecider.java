// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which is not served: decides whether the content is at an edge where a pull may start.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadmore(View content);
}
