/*
 * Stand-in for the AMap location library's AMapLocationClient, which is not served. A plain
 * stand-in written from the app's calls: startLocation reads the device's last known location
 * from Android's LocationManager and reports it to the listener on the main thread, with an
 * address from android.location.Geocoder (or the coordinates when there is none).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    /** No provider had a last known location. */
    static final int ERROR_NO_LOCATION = 4;
    /** The app may not read the location. */
    static final int ERROR_NO_PERMISSION = 12;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mDestroyed;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    /**
     * Looks up the location on a worker thread (the geocoder may block) and reports once.
     */
    public void startLocation() {
        if (mDestroyed) {
            return;
        }
        final AMapLocationClientOption option = mOption;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = locate(option);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AMapLocationListener listener = mListener;
                        if (!mDestroyed && listener != null) {
                            listener.onLocationChanged(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void onDestroy() {
        mDestroyed = true;
        mListener = null;
    }

    private AMapLocation locate(AMapLocationClientOption option) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new AMapLocation(ERROR_NO_LOCATION, "");
        }
        String[] providers;
        if (option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers = new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        } else {
            providers = new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        }
        Location found = null;
        for (String provider : providers) {
            try {
                found = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                return new AMapLocation(ERROR_NO_PERMISSION, "");
            } catch (IllegalArgumentException e) {
                // This device has no such provider.
                found = null;
            }
            if (found != null) {
                break;
            }
        }
        if (found == null) {
            return new AMapLocation(ERROR_NO_LOCATION, "");
        }
        return new AMapLocation(0, option.isNeedAddress() ? addressOf(found) : "");
    }

    /**
     * The geocoder's address lines joined, or "latitude,longitude" when it has none.
     */
    private String addressOf(Location location) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address address = list.get(0);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        sb.append(address.getAddressLine(i));
                    }
                    if (sb.length() > 0) {
                        return sb.toString();
                    }
                }
            } catch (Exception e) {
                // No geocoding service or no network: fall back to the coordinates.
            }
        }
        return String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
    }
}
