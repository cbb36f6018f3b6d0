// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which is not served: how a header or footer moves; this layout only translates them with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
