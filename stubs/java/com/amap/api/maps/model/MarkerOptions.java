/*
 * Stand-in for the AMap map SDK's MarkerOptions (the SDK cannot be had here).
 * The anchor is the point of the icon, as fractions of its size, that sits on the position;
 * it defaults to the middle of the bottom edge.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
	private LatLng position;
	private String title;
	private BitmapDescriptor icon;
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}
}
