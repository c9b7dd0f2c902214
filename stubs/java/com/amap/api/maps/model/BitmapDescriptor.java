/*
 * Stand-in for the AMap map SDK's BitmapDescriptor (the SDK cannot be had here).
 * It names a drawable; the map view decodes it when it draws.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
