package com.android.lbs.util;

/**
 * 地理计算
 */
public class GeoUtils
{
	/**
	 * 参考椭球:长半轴(米)与扁率
	 */
	public enum GaussSphere
	{
		Beijing54(6378245, 1 / 298.3);

		final double a;

		final double f;

		GaussSphere(double a, double f)
		{
			this.a = a;
			this.f = f;
		}
	}

	/**
	 * 两点间的距离(米),按椭球的平均半径计算大圆距离
	 */
	public static double DistanceOfTwoPoints(double lng1, double lat1, double lng2, double lat2, GaussSphere gs)
	{
		double radius = gs.a * (1 - gs.f / 3);
		double rLat1 = Math.toRadians(lat1);
		double rLat2 = Math.toRadians(lat2);
		double sLat = Math.sin((rLat2 - rLat1) / 2);
		double sLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double h = sLat * sLat + Math.cos(rLat1) * Math.cos(rLat2) * sLng * sLng;
		return 2 * radius * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
