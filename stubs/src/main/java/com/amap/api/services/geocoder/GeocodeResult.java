// Stand-in for AMap's SDK (com.amap.api.services.geocoder.GeocodeResult): the answer to an
// address-to-coordinate search, which the app never asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
