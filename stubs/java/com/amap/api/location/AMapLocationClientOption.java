/*
 * Stand-in for the AMap location library's AMapLocationClientOption, which is not served. A plain
 * stand-in written from the app's calls: it holds the options AMapLocationClient reads.
 * The stand-in client always reads the last known fix and reports it once per startLocation, so
 * the cache and once flags are kept but change nothing.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** Network provider first, then GPS. */
        Battery_Saving,
        /** GPS provider first, then network. */
        Hight_Accuracy
    }

    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private boolean mNeedAddress = true;
    private boolean mLocationCacheEnable = true;
    private boolean mOnceLocation = false;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mLocationMode = mode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        mLocationCacheEnable = enable;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    AMapLocationMode getLocationMode() {
        return mLocationMode;
    }

    boolean isNeedAddress() {
        return mNeedAddress;
    }
}
