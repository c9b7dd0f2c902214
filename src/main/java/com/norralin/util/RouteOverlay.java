/*
 * Draws a route on an AMap map as one straight line between its start and target points, with a
 * start marker and an end marker. The route is fixed at construction and drawn when addMarkerLine
 * is called. Each call adds new overlays and removes none.
 */
package com.norralin.util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;
import com.net.frame.utils.Util;
import com.norralin.act.R;

/**
 * 在地图上画出步行路线:起点到终点的连线和起终点标记
 */
public class RouteOverlay {
	private Context context;
	private AMap aMap;
	private Route route;

	public RouteOverlay(Context context, AMap aMap, Route route) {
		this.context = context;
		this.aMap = aMap;
		this.route = route;
	}

	/**
	 * 画线和起终点标记。标记不设标题:地图页点到无标题的标记时不弹商家窗口
	 */
	public void addMarkerLine() {
		LatLng start = toLatLng(route.getStartPos());
		LatLng end = toLatLng(route.getTargetPos());

		// The line joins only the two ends, so the route's intermediate steps are not drawn. Its
		// width is 4 dp converted to pixels.
		aMap.addPolyline(new PolylineOptions().add(start, end)
				.color(0xCC0077FF).width(Util.dipTopx(context, 4.0f)));
		aMap.addMarker(new MarkerOptions().position(start)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
		aMap.addMarker(new MarkerOptions().position(end)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
	}

	private static LatLng toLatLng(LatLonPoint point) {
		// Converts the search library's point type into the map library's LatLng.
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
