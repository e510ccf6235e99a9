/*
 * Stand-in for the AMap location library's AMapLocation, which is not served. A plain stand-in
 * written from the app's calls: one location result with an error code (0 = success) and an
 * address.
 */
package com.amap.api.location;

public class AMapLocation {

    private final int mErrorCode;
    private final String mAddress;

    AMapLocation(int errorCode, String address) {
        mErrorCode = errorCode;
        mAddress = address;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /** Empty when the error code is not 0 or no address was asked for. */
    public String getAddress() {
        return mAddress;
    }
}
