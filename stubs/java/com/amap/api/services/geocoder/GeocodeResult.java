// Stand-in for AMap's search SDK (com.amap.api.services.geocoder.GeocodeResult): only the
// parameter type of OnGeocodeSearchListener.onGeocodeSearched; the stand-in never geocodes forward.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
