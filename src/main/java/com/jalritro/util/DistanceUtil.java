/*
 * Computes the surface distance in metres between two latitude/longitude pairs with the haversine
 * formula, on a sphere with the WGS-84 equatorial radius.
 */
package com.jalritro.util;

/**
 * Distance between two points given in degrees.
 */
public class DistanceUtil {

	private static final double EARTH_RADIUS = 6378137;

	/** Great-circle (haversine) distance in metres between (latA, lngA) and (latB, lngB). */
	public static double gps2m(double latA, double lngA, double latB, double lngB) {
		double radLatA = Math.toRadians(latA);
		double radLatB = Math.toRadians(latB);
		double a = radLatA - radLatB;
		double b = Math.toRadians(lngA) - Math.toRadians(lngB);
		// s is the central angle in radians, so multiplying by the radius gives metres; identical
		// points give 0.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLatA) * Math.cos(radLatB) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
