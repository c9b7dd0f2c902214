/*
 * Stand-in for the AMap map SDK's AMap (the SDK cannot be had here).
 * It keeps the overlays, the camera, the UI settings and the marker listener; the view of
 * SupportMapFragment draws them.
 */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AMap {
	final Map<Marker, MarkerOptions> markers = new LinkedHashMap<Marker, MarkerOptions>();
	final Map<Circle, CircleOptions> circles = new LinkedHashMap<Circle, CircleOptions>();
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	CameraPosition camera;
	OnMarkerClickListener onMarkerClickListener;
	View view;
	private final UiSettings uiSettings = new UiSettings();

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		changed();
	}

	/** The stand-in moves at once and then reports the move finished. */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		// durationMs is not used here. In the SDK it sets how long the animated camera move takes.
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options.getTitle());
		markers.put(marker, options);
		changed();
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(this);
		circles.put(circle, options);
		changed();
		return circle;
	}

	public Polyline addPolyline(PolylineOptions options) {
		polylines.add(options);
		changed();
		return new Polyline();
	}

	/** Removes every marker, circle and line; the camera and the listener stay. */
	public void clear() {
		markers.clear();
		circles.clear();
		polylines.clear();
		changed();
	}

	/** Called by Marker.remove() and Circle.remove(). */
	public void removeOverlay(Object overlay) {
		markers.remove(overlay);
		circles.remove(overlay);
		changed();
	}

	private void changed() {
		if (view != null) {
			view.invalidate();
		}
	}
}
