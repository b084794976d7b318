/*
 * Mirrors the GPS listener for network fixes. The finder registers it only after its 10 s delay,
 * and a reported fix is labelled "NET" and ends the search.
 */
package com.weldalia.android.aussieloo;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class NetworkLocationListener implements LocationListener
{
	final LocationFinder finder;
	
	NetworkLocationListener(LocationFinder finder)
	{
		this.finder = finder;
	}

    @Override
	public void onLocationChanged(Location location)
	{
		Log.d(LocationFinder.logTag, "Network onLocation Changed");
		if (finder.isBetterLocation(location, finder.lastLocation))
		{
    		finder.source = "NET";
			finder.callback.onLocationResult(location, finder.source);
			finder.locationManager.removeUpdates(this);
            finder.locationManager.removeUpdates(finder.gpsListener);
            // Cancelling the timer stops the timeout task from delivering a second result.
            finder.timeoutTimer.cancel();
		}
		// The stored fix is what later fixes from either listener are compared against.
		finder.lastLocation = location;
	}

    @Override
	public void onProviderDisabled(String provider)
	{
		//do nothing
	}

    @Override
	public void onProviderEnabled(String provider)
	{
		//do nothing
	}

    @Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		//do nothing
	}



}
