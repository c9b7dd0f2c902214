/*
 * Stand-in for the AMap location SDK's AMapLocation (the SDK cannot be had here).
 * A fix from Android's LocationManager; the city name and city code come from the fix's extras
 * "city" and "citycode" when the device puts them there.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return extra("city");
	}

	public String getCityCode() {
		return extra("citycode");
	}

	private String extra(String key) {
		Bundle extras = getExtras();
		return extras == null ? "" : extras.getString(key, "");
	}
}
