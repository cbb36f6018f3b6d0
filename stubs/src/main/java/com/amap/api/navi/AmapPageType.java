// Stand-in for AMap's SDK (com.amap.api.navi.AmapPageType): which page AMap's navigation opens on.
package com.amap.api.navi;

public enum AmapPageType {
    ROUTE
}
