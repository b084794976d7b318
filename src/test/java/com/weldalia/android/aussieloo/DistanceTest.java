/*
 * Plain JUnit checks of DistanceActivity's distance and two-decimal rounding: Sydney to Federation
 * Square, a point about 120 m away, one degree along the equator, and zero for a point measured
 * against itself.
 */
package com.weldalia.android.aussieloo;

import static org.junit.Assert.assertEquals;

import com.google.android.maps.GeoPoint;

import org.junit.Test;

public class DistanceTest {

	@Test
	public void distancesAndTheirRounding() {
		GeoPoint federationSquare = new GeoPoint(-37818000, 144969100);
		assertEquals(714.08, DistanceActivity.roundTwoDecimals(DistanceActivity.distanceKm(UserSteps.SYDNEY, federationSquare)), 0);
		assertEquals(0.12, DistanceActivity.roundTwoDecimals(DistanceActivity.distanceKm(UserSteps.SYDNEY, new GeoPoint(-33867700, 151209500))), 0);
		// one degree along the equator on a 6378.1 km radius
		assertEquals(111.32, DistanceActivity.roundTwoDecimals(DistanceActivity.distanceKm(new GeoPoint(0, 0), new GeoPoint(0, 1000000))), 0);
		assertEquals(0, DistanceActivity.distanceKm(federationSquare, federationSquare), 0);
	}
}
