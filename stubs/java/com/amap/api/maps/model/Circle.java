/*
 * Stand-in for the AMap map SDK's Circle (the SDK cannot be had here).
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Circle {
	private final AMap map;

	public Circle(AMap map) {
		this.map = map;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
