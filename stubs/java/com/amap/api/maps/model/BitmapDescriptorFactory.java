/*
 * Stand-in for the AMap map SDK's BitmapDescriptorFactory (the SDK cannot be had here).
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
