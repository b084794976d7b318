package com.weldalia.android.aussieloo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Map screen where a double tap marks a spot, then shows up to ten of the nearest toilets from the
 * local database within a fixed box around it.
 */
@SuppressLint("NewApi")
public class GeoSearch extends MapActivity implements GestureDetector.OnDoubleTapListener,GestureDetector.OnGestureListener,View.OnTouchListener {
	
	// Variable declaration
	private MapView mapView; 
	private ZoomControls zoomControls;
	private LinearLayout zoomLayout;
	/**
	 * This is the MapView's own overlay list, so anything added or removed here shows on the map
	 * once it redraws.
	 */
	private List overlays;
	
	private Drawable marker, toiletMarker;
	private ToiletOverlay currentMarker;
	
	private GeoPoint currentPoint;
	
	private GestureDetector gestureDetector;
	private ToiletDbAdapter dbAdapter;
	
	// Overrided method of MapActivity to be used
	protected boolean isRouteDisplayed() {
		// MapActivity requires this method. It returns false because no route is drawn.
		return false;
	}

	// Method call upon the creation of this Activity
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geosearch);

		// Creating database if it doesn't exist
		dbAdapter = new ToiletDbAdapter(this);
		
		// Variables initialisation
		dbAdapter.open();
		
		mapView = (MapView) findViewById(R.id.mapview);
		zoomLayout = (LinearLayout)findViewById(R.id.zoomview);
		
		// The map's zoom controls are placed in the separate zoomview layout instead of on the map
		// itself.
		zoomControls = (ZoomControls)mapView.getZoomControls();
		zoomLayout.addView(zoomControls);
		
		mapView.setSatellite(false);
		mapView.setStreetView(false);
		mapView.setOnTouchListener(this);
		
		// This activity receives every gesture callback. Double taps also need the double tap
		// listener set on the next line.
		gestureDetector = new GestureDetector(this);	
		gestureDetector.setOnDoubleTapListener(this);
		
		toiletMarker = mapView.getContext().getResources().getDrawable(R.drawable.toilet);
		
		// Checking if the user has Internet access
		ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// The how-to dialog and the zoom over Australia happen only when mobile data or Wi-Fi is
		// connected.
		// A device without mobile data has no mobile network info.
		NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean mobile = mobileInfo != null && mobileInfo.isConnected();

		// If the user doesn't have access to the Internet, we alert him of the problem
		if((!mobile)&&(!connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())){
			AlertDialog d = new AlertDialog.Builder(this)
			.setIcon(R.drawable.creep)
			.setTitle(getResources().getText(R.string.error))
			.setMessage(getResources().getText(R.string.no_internet))
			.setPositiveButton(getResources().getText(R.string.close), new StopSearchListener(this))
			.show();
		}
		else{
			// Display the how-to message
			AlertDialog d = new AlertDialog.Builder(this)
			.setTitle(getResources().getText(R.string.how_to_title))
			.setMessage(getResources().getText(R.string.how_to_message))
			.setPositiveButton(getResources().getText(R.string.close), new IgnoreSearchClickListener(this))
			.show();
			
			// Move the current view over Australia
			zoomToAustralia();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 must match the cases tested in onOptionsItemSelected.
		boolean superReturn = super.onCreateOptionsMenu(menu);

		menu.add(0, 1, 1, R.string.menu_satelliteview).setIcon(R.drawable.satv);
		menu.add(0, 2, 2, "Normal View").setIcon(R.drawable.nv);

		return superReturn;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// In case we want to see the satellite view
		case 1:
			mapView.setStreetView(false);
			mapView.setSatellite(true);
			mapView.invalidate();
			return true;

			// In case we want to see the normal view
		case 2:
			mapView.setSatellite(false);
			mapView.setStreetView(false);
			mapView.invalidate();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		// Every gesture callback returns false, so the detector never consumes a touch and the map
		// still receives all of them.
		return gestureDetector.onTouchEvent(event);
	}
	
	// Method to move the view over Australia
	public boolean zoomToAustralia(){
		// Australian coordinates
		GeoPoint australianPoint = new GeoPoint(-25056408, 134157714);
		// Zoom factor
		mapView.getController().setZoom(5);
		// Slide the view to center on Australia
		mapView.getController().animateTo(australianPoint);
		
		// GeoPoint takes microdegrees, so the centre above is -25.056408, 134.157714.
		mapView.invalidate();
		
		return true;
	}

	/**
	 * Replaces all overlays with a marker at the tapped pixel, labelled by reverse geocoding, then
	 * adds the nearby toilets. Returning false leaves the event to the map.
	 */
	public boolean onDoubleTap(MotionEvent event) {		
		// Get the current location
		currentPoint = mapView.getProjection().fromPixels((int)event.getX(), (int)event.getY());
		
		// overlays represents all the markers on the map. Empty it to delete the previous markers
		overlays = mapView.getOverlays();
		// Clearing first removes the markers from the previous double tap, toilets included.
		overlays.clear();
		
		marker = getResources().getDrawable(R.drawable.androidmarker);
		currentMarker = new ToiletOverlay(marker, null, mapView, null, null, null);
		// Converts microdegrees to degrees, e.g. 151210000 / 1E6 = 151.21.
		String s = getAddressFromCoordinates(currentPoint.getLatitudeE6() / 1E6, currentPoint.getLongitudeE6() / 1E6);
		// The address is null when the geocoder throws or finds nothing.
		if(s == null){
			s = getResources().getText(R.string.current_location).toString();
		}
		OverlayItem currentOverlay = new OverlayItem(currentPoint,"",s);
		currentMarker.addItem(currentOverlay);
		// loadNearbyToilets reads currentPoint and overlays, so both must be set before it is
		// called.
		overlays.add(currentMarker);	
		
		// Obtain and display the closest toilets to the double tapped spot
		loadNearbyToilets();	
		
		return false;
	}
	
	public boolean onDoubleTapEvent(MotionEvent e) { return false; }
	public boolean onDown(MotionEvent e) { return false; }
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false;}
	public void onLongPress(MotionEvent e) {}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) { return false; }
	public void onShowPress(MotionEvent e) {}
	public boolean onSingleTapConfirmed(MotionEvent e) { return false; }
	public boolean onSingleTapUp(MotionEvent e) { return false; }
	
	// Obtain the address (string) corresponding to the coordinates
	// Used to create a dummy Overlay Item (green marker) on the location double tapped by the user
	public String getAddressFromCoordinates(double latitude, double longitude){
		return getAddressFromCoordinates(this, latitude, longitude);
	}

	// Also labels GeoLocalisation's fix
	static String getAddressFromCoordinates(Context context, double latitude, double longitude){
		// Returns the first match's address lines followed by the country name, one per line.
		// Returns null when there is no match or an IOException occurs.
		String addressResult = null;

		// Geocoder
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());

		List<Address> addresses = null;

		try{
			// Asks for at most one result.
			addresses = geocoder.getFromLocation(latitude, longitude,1);
		
			StringBuilder sb = new StringBuilder();
			if (addresses.size() > 0)
			{
				Address address = addresses.get(0);
				
				for (int i = 0;i <= address.getMaxAddressLineIndex();i ++)
					sb.append(address.getAddressLine(i)).append("\n");
				sb.append(address.getCountryName());
				addressResult = sb.toString();
			}
		}
		catch (IOException e){

		}

		return addressResult;
	}
	
	// Create the Overlay Item markers for the nearby toilets from the current location
	public void loadNearbyToilets(){
		loadNearbyToilets(this, dbAdapter, mapView, toiletMarker, currentPoint);
	}

	// Also serves GeoLocalisation, around its fix; the markers go to the map's own overlay list
	static void loadNearbyToilets(MapActivity activity, ToiletDbAdapter dbAdapter, MapView mapView, Drawable toiletMarker, GeoPoint currentPoint){
		List overlays = mapView.getOverlays();
		// Retrieve the latitude and longitude from the current location
		double latitude = currentPoint.getLatitudeE6()/1E6;
		double longitude = currentPoint.getLongitudeE6()/1E6;
		
		// Obtain coordinates of the nearby toilets
		double safeZone = 0.09;
		// 0.09 is the half-width of the search box in degrees. That is about 10 km north to south;
		// the east-west width shrinks away from the equator.
		Cursor cursor = dbAdapter.queryNearbyToilets(latitude, longitude, safeZone);
		
		int cursorLength = cursor.getCount();
		// Each row holds the distance in km and the cursor position, so the row can be reread
		// after sorting.
		double[][] nearbyToilets = new double[cursorLength][2];
		activity.startManagingCursor(cursor);
		
		// Find distances between the current location and the toilets
		for(int i=0;i<cursorLength;i++){
			cursor.moveToPosition(i);
			// Get coordinates from SQL file and create a geopoint
			double longitudeDB = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
			double latitudeDB = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
			GeoPoint dbPoint = new GeoPoint((int)(1E6*latitudeDB),(int)(1E6*longitudeDB));
			double distance = DistanceActivity.distanceKm(currentPoint, dbPoint);
			nearbyToilets[i][0] = distance;
			nearbyToilets[i][1] = i;		
		}
		
		// With no results only this dialog appears. The loops below then do nothing, and only the
		// tapped marker remains.
		if(cursorLength == 0){
			AlertDialog errorDialog = new AlertDialog.Builder(activity)
			.setIcon(0)
			.setTitle(activity.getResources().getText(R.string.error))
			.setPositiveButton(activity.getResources().getText(R.string.ok), null)
			.setMessage(activity.getResources().getText(R.string.no_spots_50))
			.create();
			errorDialog.show();
		}
		
		// Use a bubble sort to order the toilets according to their distance to the current position
		for(int i=cursorLength;i>1;i--){
			for(int j=0;j<(i-1);j++){
				// Distance and row index move together. The strict comparison keeps equal
				// distances in cursor order.
				if(nearbyToilets[j][0] > nearbyToilets[j+1][0]){
					double aux1 = nearbyToilets[j][0];
					double aux2 = nearbyToilets[j][1];
					
					nearbyToilets[j][0] = nearbyToilets[j+1][0];
					nearbyToilets[j][1] = nearbyToilets[j+1][1];
					
					nearbyToilets[j+1][0] = aux1;
					nearbyToilets[j+1][1] = aux2;
				}
			}
		}
		
		// Display only the 10 closest toilets
		int nearbyNumber;
		// At most 10 markers are shown; with fewer rows, all of them are shown.
		if(cursorLength > 10) nearbyNumber = 10;
		else nearbyNumber = cursorLength;
		for(int i=0;i<nearbyNumber;i++){
			// Display properties of the ten found toilets
			try{
				// Returns to the toilet's original row through the stored index.
				cursor.moveToPosition((int)nearbyToilets[i][1]);
				
				OverlayItem currentOverlay = null;
				ArrayList<String> details = new ArrayList<String>();
				String nameToilet = cursor.getString(cursor.getColumnIndexOrThrow("nameToilet"));
				String streetAddress = cursor.getString(cursor.getColumnIndexOrThrow("street"));
				String cityAddress = cursor.getString(cursor.getColumnIndexOrThrow("city"));
				String stateAddress = cursor.getString(cursor.getColumnIndexOrThrow("state"));
				String facilityType = cursor.getString(cursor.getColumnIndexOrThrow("facilityType"));
				String payment = cursor.getString(cursor.getColumnIndexOrThrow("payment"));
				String key = cursor.getString(cursor.getColumnIndexOrThrow("key"));
				String male = cursor.getString(cursor.getColumnIndexOrThrow("male"));
				String female = cursor.getString(cursor.getColumnIndexOrThrow("female"));
				String hours = cursor.getString(cursor.getColumnIndexOrThrow("hours"));
				String hoursNotes = cursor.getString(cursor.getColumnIndexOrThrow("hoursNotes"));
				String baby = cursor.getString(cursor.getColumnIndexOrThrow("baby"));
				String shower = cursor.getString(cursor.getColumnIndexOrThrow("shower"));
				String drinkingWater = cursor.getString(cursor.getColumnIndexOrThrow("drinkingWater"));
				String sharpsDisposal = cursor.getString(cursor.getColumnIndexOrThrow("sharpsDisposal"));
				String sanitaryDisposal = cursor.getString(cursor.getColumnIndexOrThrow("sanitaryDisposal"));
				
				// The address line is added when at least one of its parts is non-null.
				if((streetAddress != null)||(cityAddress != null)||(stateAddress != null)){
					String addressToAdd = ((streetAddress != null ? streetAddress+" " : "")+(cityAddress != null ? cityAddress+" " : "")+(stateAddress != null ? stateAddress : "")).trim();
					details.add(addressToAdd);
				}
				// A null text column makes this throw, and the catch below then skips only this
				// toilet.
				if(facilityType.length() > 0){
					details.add(facilityType);
				}
				// A flag counts only when stored as exactly "true". Any other text counts as no.
				if(payment.equals("true")){
					details.add("Payment is required");
				}
				if(key.equals("true")){
					details.add("Keys are required");
				}
				if(male.equals("true")){
					details.add("Male facilities");
				}
				if(female.equals("true")){
					details.add("Female facilities");
				}
				if(hours.length() > 0){
					details.add("Opening Hours: "+hours);
				}
				if(hoursNotes.length() > 0){
					details.add("Notes: "+hoursNotes);
				}
				if(baby.equals("true")){
					details.add("Baby changing facilities");
				}
				if(shower.equals("true")){
					details.add("Shower facilities");
				}
				if(drinkingWater.equals("true")){
					details.add("Drinking water");
				}
				if(sharpsDisposal.equals("true")){
					details.add("Sharps disposal");
				}
				if(sanitaryDisposal.equals("true")){
					details.add("Sanitary disposal");
				}
				
				double longitudeMarker = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
				double latitudeMarker = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
				GeoPoint localPoint = new GeoPoint((int)(1E6*latitudeMarker),(int)(1E6*longitudeMarker));
				// Under 1 km the distance is shown in whole metres, e.g. 0.46 becomes 460 m.
				// Otherwise it stays in km, e.g. 2.35 km.
				double distanceToilet = DistanceActivity.roundTwoDecimals(nearbyToilets[i][0]);

				if(distanceToilet < 1){
					distanceToilet *= 1000;
					nameToilet += " ( " + (int)distanceToilet + " " + "m" +" away)";
				}
				else{
					nameToilet += " ( " + distanceToilet + " " + "km" +" away)";
				}
				currentOverlay = new OverlayItem(localPoint,"",nameToilet);	
				
				// Each toilet gets its own ToiletOverlay holding the tapped point, the toilet's
				// point and its details.
				ToiletOverlay toiletOverlay = new ToiletOverlay(toiletMarker, activity, mapView, currentPoint, localPoint, details);
				toiletOverlay.addItem(currentOverlay);
				overlays.add(toiletOverlay);
			}
			catch(Exception e){
				// A failing row is logged and skipped, so the remaining toilets still display.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Closes the database and finishes, so coming back runs onCreate again and reopens it.
	 */
	public void onStop() {
		
		// Close the database
		if (dbAdapter != null) {
			dbAdapter.close();
		}
		marker = null;
		toiletMarker = null;
		
		finish();
		super.onStop();
	}

}
