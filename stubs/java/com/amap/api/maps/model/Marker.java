/*
 * Stand-in for the AMap map SDK's Marker (the SDK cannot be had here).
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
	private final AMap map;
	private final String title;

	public Marker(AMap map, String title) {
		this.map = map;
		this.title = title;
	}

	/** The title given in MarkerOptions, or null. */
	public String getTitle() {
		return title;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
