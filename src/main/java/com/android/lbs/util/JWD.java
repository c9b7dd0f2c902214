package com.android.lbs.util;

/**
 * 经纬度坐标点
 */
public class JWD
{
	private double longitude;

	private double latitude;

	public JWD(double longitude, double latitude)
	{
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/**
	 * 从 from 看 to 的方位角:正北为 0,顺时针 0-360 度
	 */
	public static double angle(JWD from, JWD to)
	{
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double y = Math.sin(dLng) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
		double angle = Math.toDegrees(Math.atan2(y, x));
		return (angle + 360) % 360;
	}
}
