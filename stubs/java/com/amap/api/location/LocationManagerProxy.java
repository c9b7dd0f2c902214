/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (the SDK cannot be had here).
 * It takes fixes from Android's LocationManager and hands them on as AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(
				Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * AMapNetwork listens to every device provider except the passive one (a disabled one
	 * delivers once it is enabled); another name listens to that provider only.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		List<String> providers = new ArrayList<String>();
		if (LocationProviderProxy.AMapNetwork.equals(provider)) {
			providers.addAll(manager.getAllProviders());
			providers.remove(LocationManager.PASSIVE_PROVIDER);
		} else {
			providers.add(provider);
		}
		LocationListener deviceListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		for (String name : providers) {
			manager.requestLocationUpdates(name, minTime, minDistance, deviceListener);
		}
		listeners.add(deviceListener);
	}

	/** Stops every update this proxy asked for. */
	public void destory() {
		for (LocationListener listener : listeners) {
			manager.removeUpdates(listener);
		}
		listeners.clear();
	}
}
