// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which is not served: the layout as headers, footers and listeners see it.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();

    void finishRefresh(boolean success);

    void finishLoadmore(boolean success);
}
