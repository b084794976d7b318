/*
 * Computes the great-circle distance in kilometres between two map points with the haversine
 * formula, and offers a helper that rounds to two decimals.
 */
package com.weldalia.android.aussieloo;

import android.app.Activity;

import com.google.android.maps.GeoPoint;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DistanceActivity extends Activity
{
	static double roundTwoDecimals(double d)
	{
		// US symbols keep '.' as the separator so Double.valueOf can parse the text; 3.14159
		// formats as "3.14" and returns 3.14.
		DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(twoDForm.format(d));
	}

	public static double distanceKm(GeoPoint  one, GeoPoint two)
	{
		double one_lat = one.getLatitudeE6()/1E6;
		double two_lat = two.getLatitudeE6()/1E6;
		double one_lon = one.getLongitudeE6()/1E6;
		double two_lon = two.getLongitudeE6()/1E6;
		double dLat = Math.toRadians(two_lat - one_lat);
		double dLon = Math.toRadians(two_lon - one_lon);

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
				Math.cos(Math.toRadians(one_lat)) * Math.cos(Math.toRadians(two_lat)) *
				Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// Points one degree of latitude apart give c ≈ 0.017453 rad, so the result is about 111.32
		// km.
		return 6378.1 * c;

	}

}
