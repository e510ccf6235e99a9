/*
 * Stand-in for the AMap location library's AMapLocationListener, which is not served. A plain
 * stand-in written from the app's calls.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
