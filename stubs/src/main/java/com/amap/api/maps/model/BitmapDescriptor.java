// Stand-in for AMap's SDK (com.amap.api.maps.model.BitmapDescriptor): an icon, from a bitmap or
// from a drawable resource that is decoded when first drawn.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap; null for a resource icon not drawn yet. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The bitmap, decoding a resource icon with the given context the first time. */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null && resourceId != 0) bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        return bitmap;
    }
}
