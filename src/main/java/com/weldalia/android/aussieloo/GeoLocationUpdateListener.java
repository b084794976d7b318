/*
 * Handles a location search result. It stores the fix, centres the map on it, loads nearby
 * toilets, redraws the map, and shows a toast naming GPS or network as the source.
 */
package com.weldalia.android.aussieloo;

import android.location.Location;
import android.util.Log;
import android.widget.Toast;

class GeoLocationUpdateListener extends LocationCallback
{
	final GeoLocalisation owner;
	
	GeoLocationUpdateListener(GeoLocalisation owner)
	{
		this.owner = owner;
	}

	@Override
	public void onLocationResult(Location location, String source)
	{
		// A null fix, which the timeout path can deliver, leaves the map and stored state
		// unchanged.
		if (location != null)
		{
			Log.d("Geolocalisation.java", "My Latitude: " + location.getLatitude() + " My Longitude: " + location.getLongitude()); 
			GeoLocalisation.currentLocation = location;
			GeoLocalisation.mapView.getController().animateTo(owner.showLocation(location, true));	

			owner.loadNearbyToilets();

			GeoLocalisation.mapView.invalidate();

			// Announce the log detection method
			Toast toast;
			// Any source other than "GPS" gets the network message.
			if (source.equals("GPS"))
			{
				toast = Toast.makeText(owner.getApplicationContext(), "GPS accuracy", Toast.LENGTH_SHORT);
			}
			else
			{
				toast = Toast.makeText(owner.getApplicationContext(), "Network (GSM or Wi-Fi) accuracy", Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}
}
