package com.android.lbs.util;

import java.io.Serializable;

/**
 * 当前位置
 */
public class MLocation implements Serializable
{
	private static final long serialVersionUID = -2316960434925683532L;

	public String City = "";

	public String CityCode = "";

	public double Latitude;

	public double Longitude;

	public double Altitude;

	/**
	 * 精度(米)
	 */
	public float Radius;

	public MLocation()
	{
	}
}
