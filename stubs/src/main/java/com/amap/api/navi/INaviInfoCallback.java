// Stand-in for AMap's SDK (com.amap.api.navi.INaviInfoCallback): events of AMap's navigation page.
package com.amap.api.navi;

public interface INaviInfoCallback {
}
