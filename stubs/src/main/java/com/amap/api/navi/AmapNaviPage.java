// Stand-in for AMap's SDK (com.amap.api.navi.AmapNaviPage). AMap's navigation page is its own
// renderer and voice, which can't run here: the page is not opened.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
    }

    private AmapNaviPage() {
    }
}
