// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which is not served: the handle a header or
// footer gets in onInitialized, which this layout does not call (the app's headers and footers do nothing there).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
