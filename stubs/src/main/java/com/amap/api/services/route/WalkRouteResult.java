// Stand-in for AMap's SDK (com.amap.api.services.route.WalkRouteResult): a walking route, which
// the app never asks for.
package com.amap.api.services.route;

public class WalkRouteResult {
}
