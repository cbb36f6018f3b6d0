// Stand-in for AMap's SDK (com.amap.api.services.route.RideRouteResult): a cycling route, which
// the app never asks for.
package com.amap.api.services.route;

public class RideRouteResult {
}
