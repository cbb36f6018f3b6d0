// Stand-in for AMap's SDK (com.amap.api.navi.AmapNaviType): the travel mode of a navigation.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
