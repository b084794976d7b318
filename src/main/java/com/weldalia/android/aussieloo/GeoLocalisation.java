/*
 * Shows the user's position and the nearby toilets on a map. onCreate opens the toilet database
 * and checks for mobile data or Wi-Fi, stopping at an error dialog when neither is connected. It
 * warns when no location provider is on, then starts a LocationFinder whose
 * GeoLocationUpdateListener reports back to this activity. showLocation and loadNearbyToilets draw
 * the result. mapView and currentLocation are static, so they are shared across instances and
 * outlive them. Nothing in this class assigns currentLocation, so it must hold a fix before
 * loadNearbyToilets runs, or that call throws a NullPointerException.
 */
package com.weldalia.android.aussieloo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.List;

/**
 * Map screen that finds the user's position with a LocationFinder, then shows up to ten of the
 * nearest toilets around it.
 */
public class GeoLocalisation extends MapActivity {
	
	// Variable declaration
	static MapView mapView;
	static Location currentLocation;
	
	private Drawable toiletMarker;
	private ToiletDbAdapter dbAdapter;
	
	/**
	 * MapActivity requires this method; false reports that the map shows no route.
	 */
	protected boolean isRouteDisplayed() { return false; }
	
	// Method call upon the creation of this Activity
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geolocalisation);
		
		// Creating database if it doesn't exist
		dbAdapter = new ToiletDbAdapter(this);
		dbAdapter.open();
		
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		toiletMarker = getResources().getDrawable(R.drawable.toilet);
		
		// Checking if the user has Internet access
		ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without mobile data has no mobile network info.
		NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean mobile = mobileInfo != null && mobileInfo.isConnected();
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
		// If the user doesn't have access to the Internet, we alert him of the problem
		if((!mobile)&&(!connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())){
			// The return skips the provider checks and the LocationFinder, so no location search
			// starts without a network, and the dialog's button gets a StopLocationListener.
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.creep)
			.setTitle(getResources().getText(R.string.error))
			.setMessage(getResources().getText(R.string.no_internet))
			.setPositiveButton(getResources().getText(R.string.close), new StopLocationListener(this))
			.show();
			return;
		}
		// Neither GPS nor network location can find the user: ask to turn one on
		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			// With both providers off, only the error is shown; the code still falls through and
			// starts the LocationFinder below.
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.creep)
			.setTitle(getResources().getText(R.string.error))
			.setMessage(getResources().getText(R.string.no_location))
			.setPositiveButton(getResources().getText(R.string.close), new IgnoreClickListenerAlt(this))
			.show();
		}
		else{
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.loading)
			.setMessage(getResources().getText(R.string.searching_location))
			.setPositiveButton(getResources().getText(R.string.close), new IgnoreClickListener(this))
			.show();
		}
		
		// The first good fix, or the last known one after the timeout, comes back to this activity
		try {
			new LocationFinder().start(this, new GeoLocationUpdateListener(this));
		}
		catch (InterruptedException e) { }
	}
	
	/**
	 * Replaces all overlays with a marker on the fix, labelled by reverse geocoding, and returns its
	 * point. With zoomIn the map zooms to street level, where the nearby toilets stand apart.
	 */
	GeoPoint showLocation(Location location, boolean zoomIn) {
		// GeoPoint takes microdegrees, so -33.8688 becomes -33868800, and the int cast drops
		// anything finer than a millionth of a degree.
		GeoPoint point = new GeoPoint((int)(location.getLatitude()*1E6), (int)(location.getLongitude()*1E6));
		
		List overlays = mapView.getOverlays();
		// Clearing first removes the previous position marker and any toilet markers, so repeated
		// fixes don't stack on the map.
		overlays.clear();
		ToiletOverlay currentMarker = new ToiletOverlay(getResources().getDrawable(R.drawable.androidmarker), null, mapView, null, null, null);
		String s = GeoSearch.getAddressFromCoordinates(this, location.getLatitude(), location.getLongitude());
		// When no address comes back, the label falls back to the generic current-location text.
		if(s == null){
			s = getResources().getText(R.string.current_location).toString();
		}
		currentMarker.addItem(new OverlayItem(point, "", s));
		// The marker is added first, which is why the tests find the user's marker at overlay
		// index 0 and the toilets after it.
		overlays.add(currentMarker);
		
		// Without zoomIn, the current zoom level is kept.
		if(zoomIn) mapView.getController().setZoom(15);
		return point;
	}
	
	// Create the Overlay Item markers for the nearby toilets around the current location
	public void loadNearbyToilets() {
		// This uses the same microdegree conversion as showLocation.
		GeoPoint point = new GeoPoint((int)(currentLocation.getLatitude()*1E6), (int)(currentLocation.getLongitude()*1E6));
		GeoSearch.loadNearbyToilets(this, dbAdapter, mapView, toiletMarker, point);
	}
	
	/**
	 * Closes the database and finishes, so coming back runs onCreate again and reopens it.
	 */
	public void onStop() {
		// Close the database
		if (dbAdapter != null) {
			// dbAdapter is null only if onCreate stopped before creating it.
			dbAdapter.close();
		}
		toiletMarker = null;
		
		finish();
		super.onStop();
	}
}
