/*
 * Stand-in for the AMap map SDK's UiSettings (the SDK cannot be had here).
 * The stand-in map draws no controls and has no gestures, so these settings change nothing.
 */
package com.amap.api.maps;

public class UiSettings {
	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}
}
