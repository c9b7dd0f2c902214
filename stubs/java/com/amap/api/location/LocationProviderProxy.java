/*
 * Stand-in for the AMap location SDK's LocationProviderProxy (the SDK cannot be had here).
 */
package com.amap.api.location;

public class LocationProviderProxy {
	/** AMap's mixed network positioning: LocationManagerProxy listens to every device provider but the passive one. */
	public static final String AMapNetwork = "lbs";
}
