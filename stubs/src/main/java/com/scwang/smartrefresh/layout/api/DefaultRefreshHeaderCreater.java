// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which is not served: the app-wide header factory.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
