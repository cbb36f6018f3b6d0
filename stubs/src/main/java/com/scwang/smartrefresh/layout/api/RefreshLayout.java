// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which is not served: the layout as headers,
// footers and listeners see it; they call nothing on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
