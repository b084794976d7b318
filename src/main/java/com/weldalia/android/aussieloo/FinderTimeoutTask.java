package com.weldalia.android.aussieloo;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.TimerTask;

class FinderTimeoutTask extends TimerTask
{
	final LocationFinder finder;
	
	FinderTimeoutTask(LocationFinder finder)
	{
		this.finder = finder;
	}

    @Override
	public void run()
	{
		// The Timer thread may not touch views: the result is returned on the main thread.
		new Handler(Looper.getMainLooper()).post(this::returnLastLocation);
	}

	void returnLastLocation()
	{
    	Location net_loc = null, gps_loc = null;
		// Listening stops first so no live fix arrives after the fallback result.
		finder.locationManager.removeUpdates(finder.gpsListener);
		finder.locationManager.removeUpdates(finder.networkListener);
        if (finder.gpsEnabled) gps_loc = finder.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (finder.networkEnabled) net_loc = finder.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // Runs on the main thread; if net_loc is null the GPS branch is taken, so the callback
        // may receive null.
        if (finder.isBetterLocation(gps_loc, net_loc))
        {
              	Log.d(LocationFinder.logTag, "Gps Last Location Returned !");
        		finder.source = "GPS";
              	finder.callback.onLocationResult(gps_loc, finder.source);
        }
        else
        {
               	Log.d(LocationFinder.logTag, "Network Last Location Returned !");
        		finder.source = "NET";
                finder.callback.onLocationResult(net_loc, finder.source);
        }
	}
}
