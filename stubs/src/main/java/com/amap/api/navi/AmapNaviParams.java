// Stand-in for AMap's SDK (com.amap.api.navi.AmapNaviParams): what AMap's navigation page is
// asked to show.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private boolean useInnerVoice;

    /**
     * This stub drops the arguments, unlike AMap's params, which keep them for the navigation
     * page.
     */
    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
    }

    public boolean getUseInnerVoice() {
        return useInnerVoice;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }
}
