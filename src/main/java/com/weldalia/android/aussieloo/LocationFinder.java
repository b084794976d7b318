package com.weldalia.android.aussieloo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

import java.util.Timer;

/**
 * Listens on GPS and network, reports the first better fix through the callback, and falls back to
 * last known locations after a timeout.
 */
public class LocationFinder
{
	public Context context;
	final static String logTag = null;
	Location lastLocation = null;
	Timer timeoutTimer;
	LocationManager locationManager;
	LocationCallback callback;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	String source = "";
	public final LocationListener gpsListener = new GpsLocationListener(this);
	public final LocationListener networkListener = new NetworkLocationListener(this);

	public boolean start(Context ctx, LocationCallback resultCallback) throws InterruptedException
	{
		context = ctx;
		callback = resultCallback;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gpsEnabled)
		{
			Log.d(logTag, "GPS Enabled");
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
		}
		if (networkEnabled)
		{
			// Posted on the calling thread's looper, which stays free to deliver GPS fixes: GPS gets
			// a 10 s head start, and a GPS fix by then ends the search without the network.
			new Handler().postDelayed(() -> { //wait 10 seconds before requesting network updates
				if (lastLocation != null) return;
				Log.d(logTag, "Network Enabled");
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
			}, 10000);
		}

		timeoutTimer = new Timer();
		// The timeout fires once, 10 s after both providers are registered.
		timeoutTimer.schedule(new FinderTimeoutTask(this), networkEnabled ? 20000 : 10000);
		return true;
	}

	/** Determines whether one Location reading is better than the current Location fix
	 * @param location  The new Location that you want to evaluate
	 * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation)
	{
		final int TWO_MINUTES = 1000 * 60 * 2;
		if (currentBestLocation == null) return true; //a new location is always better than no location
		if (location == null) return false; //no location is never better than an existing one
		long timeDelta = location.getTime() - currentBestLocation.getTime(); //check whether the new location fix is newer or older
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES, isSignificantlyOlder = timeDelta < -TWO_MINUTES, isNewer = timeDelta > 0;
		if (isSignificantlyNewer) return true; //If it's been more than two minutes since the current location, use the new location
		else if (isSignificantlyOlder) return false;
		// Accuracy is a radius in metres, lower being better; the delta is truncated, e.g. 15.7 -
		// 5.2 = 10.5 gives 10.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy()); //check whether the new location fix is more or less accurate
		boolean isLessAccurate = accuracyDelta > 0, isMoreAccurate = accuracyDelta < 0, isSignificantlyLessAccurate = accuracyDelta > 200;
		boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
		// A newer fix also wins if no less accurate, or from the same provider and at most 200 m
		// worse.
		return (isMoreAccurate || (isNewer && !isLessAccurate) || (isNewer && !isSignificantlyLessAccurate && isFromSameProvider));
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2)
	{
		// Two null providers count as the same.
		if (provider1 == null) return provider2 == null;
		return provider1.equals(provider2);
	}

}
