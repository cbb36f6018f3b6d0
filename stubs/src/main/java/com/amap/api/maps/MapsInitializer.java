// Stand-in for AMap's SDK (com.amap.api.maps.MapsInitializer). AMap wants the user's privacy
// answer before its map, location and search run; the stand-in has no such check to pass.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    private MapsInitializer() {
    }
}
