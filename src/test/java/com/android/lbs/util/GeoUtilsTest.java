package com.android.lbs.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Distances in metres and bearings clockwise from north, longitude first.
 */
public class GeoUtilsTest {
	private static final double LNG = 119.97, LAT = 31.81;

	@Test
	public void knownDistancesAndBearings() {
		// One degree of latitude is about 111.2 km; Changzhou to Nanjing about 113 km.
		assertEquals(111200, GeoUtils.DistanceOfTwoPoints(LNG, LAT, LNG, LAT + 1, GeoUtils.GaussSphere.Beijing54), 300);
		assertEquals(113000, GeoUtils.DistanceOfTwoPoints(LNG, LAT, 118.7969, 32.0603, GeoUtils.GaussSphere.Beijing54), 2000);
		assertEquals(0, GeoUtils.DistanceOfTwoPoints(LNG, LAT, LNG, LAT, GeoUtils.GaussSphere.Beijing54), 0);

		JWD here = new JWD(LNG, LAT);
		assertEquals(0, JWD.angle(here, new JWD(LNG, LAT + 0.01)), 0.01);
		assertEquals(90, JWD.angle(here, new JWD(LNG + 0.01, LAT)), 0.1);
		assertEquals(180, JWD.angle(here, new JWD(LNG, LAT - 0.01)), 0.01);
		assertEquals(270, JWD.angle(here, new JWD(LNG - 0.01, LAT)), 0.1);
		assertEquals(315, JWD.angle(here, new JWD(LNG - 0.01, LAT + 0.01 * Math.cos(Math.toRadians(LAT)))), 0.1);
	}
}
