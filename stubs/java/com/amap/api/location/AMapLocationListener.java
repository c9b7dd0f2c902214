/*
 * Stand-in for the AMap location SDK's AMapLocationListener (the SDK cannot be had here).
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
