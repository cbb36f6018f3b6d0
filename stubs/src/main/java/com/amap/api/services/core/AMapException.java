// Stand-in for AMap's SDK (com.amap.api.services.core.AMapException): AMap search result codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
