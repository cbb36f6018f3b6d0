// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which is not served: refresh callback.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
