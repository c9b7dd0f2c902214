/*
 * Stand-in for the AMap map SDK's UiSettings (the SDK cannot be had here).
 * It keeps the flags; the stand-in map draws no controls and has no gestures.
 */
package com.amap.api.maps;

public class UiSettings {
	private boolean scaleControls, zoomControls, myLocationButton, tiltGestures, rotateGestures,
			compass;

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControls = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGestures = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}
}
