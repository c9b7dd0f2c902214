/*
 * Stand-in for the AMap search SDK's Route and its route search (the search server cannot be had
 * here). The search answers with one straight route from the start to the destination, whatever
 * the mode.
 */
package com.amap.api.search.route;

import android.content.Context;

import com.amap.api.search.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Route {
	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;

	private Route(LatLonPoint startPos, LatLonPoint targetPos) {
		this.startPos = startPos;
		this.targetPos = targetPos;
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	/** The routes found, best first. */
	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode) {
		List<Route> routes = new ArrayList<Route>();
		routes.add(new Route(fromAndTo.from, fromAndTo.to));
		return routes;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}
}
