/*
 * Receives one location result with its source label; the location may be null.
 */
package com.weldalia.android.aussieloo;

import android.location.Location;

public abstract class LocationCallback
{
	public abstract void onLocationResult(Location location, String source);
}
