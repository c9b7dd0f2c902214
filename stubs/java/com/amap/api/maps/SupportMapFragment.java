/*
 * Stand-in for the AMap map SDK's SupportMapFragment (the SDK cannot be had here).
 * Its view is a plain renderer: no tiles, just the overlays of its AMap drawn around the camera
 * target. The projection is a simple one: 256dp * 2^zoom per 360 degrees of longitude, latitude
 * stretched by 1/cos(target latitude), north up. A tap on a marker's icon calls the map's
 * OnMarkerClickListener with the topmost marker hit.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportMapFragment extends Fragment {
	private final AMap map = new AMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.view = new MapView(getActivity(), map);
		return map.view;
	}

	public AMap getMap() {
		return map;
	}

	private static class MapView extends View {
		private final AMap map;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Map<Integer, Bitmap> icons = new HashMap<Integer, Bitmap>();
		private final float density;

		MapView(Context context, AMap map) {
			super(context);
			this.map = map;
			density = context.getResources().getDisplayMetrics().density;
			setBackgroundColor(0xFFEDEAE2);
		}

		/** Pixels per degree of longitude at the camera's zoom. */
		private double scale() {
			return 256 * density * Math.pow(2, map.camera.zoom) / 360;
		}

		private PointF toScreen(LatLng point) {
			LatLng target = map.camera.target;
			return new PointF(
					(float) (getWidth() / 2.0 + (point.longitude - target.longitude) * scale()),
					(float) (getHeight() / 2.0 - (point.latitude - target.latitude) * scale()
							/ Math.cos(Math.toRadians(target.latitude))));
		}

		private Bitmap icon(MarkerOptions options) {
			if (options.getIcon() == null) {
				return null;
			}
			int resId = options.getIcon().getResId();
			if (!icons.containsKey(resId)) {
				icons.put(resId, BitmapFactory.decodeResource(getResources(), resId));
			}
			return icons.get(resId);
		}

		/** Where the marker's icon (or, without one, a plain dot) is drawn. */
		private RectF bounds(MarkerOptions options) {
			PointF point = toScreen(options.getPosition());
			Bitmap icon = icon(options);
			float width = icon != null ? icon.getWidth() : 16 * density;
			float height = icon != null ? icon.getHeight() : 16 * density;
			float left = point.x - width * options.getAnchorU();
			float top = point.y - height * options.getAnchorV();
			return new RectF(left, top, left + width, top + height);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (map.camera == null) {
				return;
			}
			double pixelsPerMetre = scale()
					/ (111320 * Math.cos(Math.toRadians(map.camera.target.latitude)));
			for (CircleOptions circle : map.circles.values()) {
				PointF center = toScreen(circle.getCenter());
				float radius = (float) (circle.getRadius() * pixelsPerMetre);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(circle.getFillColor());
				canvas.drawCircle(center.x, center.y, radius, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(circle.getStrokeColor());
				paint.setStrokeWidth(circle.getStrokeWidth());
				canvas.drawCircle(center.x, center.y, radius, paint);
			}
			for (PolylineOptions line : map.polylines) {
				Path path = new Path();
				for (int i = 0; i < line.getPoints().size(); i++) {
					PointF point = toScreen(line.getPoints().get(i));
					if (i == 0) {
						path.moveTo(point.x, point.y);
					} else {
						path.lineTo(point.x, point.y);
					}
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(line.getColor());
				paint.setStrokeWidth(line.getWidth());
				canvas.drawPath(path, paint);
			}
			for (MarkerOptions marker : map.markers.values()) {
				Bitmap icon = icon(marker);
				RectF bounds = bounds(marker);
				if (icon != null) {
					canvas.drawBitmap(icon, null, bounds, null);
				} else {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(0xFFE53935);
					canvas.drawOval(bounds, paint);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && map.camera != null) {
				List<Marker> markers = new ArrayList<Marker>(map.markers.keySet());
				for (int i = markers.size() - 1; i >= 0; i--) {
					if (bounds(map.markers.get(markers.get(i))).contains(event.getX(), event.getY())) {
						if (map.onMarkerClickListener != null) {
							// This stub ignores the listener's return value. In the SDK, returning
							// false lets the default behaviour run, such as showing the marker's
							// info window.
							map.onMarkerClickListener.onMarkerClick(markers.get(i));
						}
						break;
					}
				}
			}
			return true;
		}
	}
}
