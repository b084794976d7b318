/*
 * Shows a map for a searched place, marks that place, and marks up to ten of the closest toilets
 * stored in the local database around it. onCreate opens the database, hands the search button to
 * an AddressSearchListener built on this activity and centres the map on Australia. showLocation
 * handles a found place: it clears the map's overlays, drops a marker labelled with the
 * reverse-geocoded address, zooms in, then calls loadNearbyToilets, which appends one
 * ToiletOverlay per toilet to that same overlay list. The database stays open from onCreate until
 * onStop, which also finishes the activity.
 */
package com.weldalia.android.aussieloo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class GeoSearchAddress extends MapActivity {
	
	// Variable declaration
    MapView mapView;
    Button searchButton;
    EditText addressField;
    Geocoder geocoder;
    
    /**
     * Holds the result of the latest toilet query; startManagingCursor ties its lifetime to this
     * activity.
     */
    private Cursor cursor;
	private ToiletDbAdapter dbAdapter;
	/**
	 * Static, so shared by every instance of this activity; onCreate loads both drawables and
	 * onStop sets both back to null.
	 */
	private static Drawable marker;
	private static Drawable toiletMarker;
	/**
	 * Set only in showLocation; loadNearbyToilets appends to it, so it must run after showLocation
	 * has assigned this list.
	 */
	private List mapOverlays;
	private ToiletOverlay itemizedOverlay;
	private OverlayItem overlayItem;
    double latitude;
    double longitude;
    
    protected boolean isRouteDisplayed() { return false; }
    
    // Method called when the device is rotated
    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);
    	// In portrait the field takes plain text; in any other orientation TYPE_NULL stops the
    	// soft keyboard from opening. onCreate applies the same rule, so it holds both at start
    	// and after every rotation.
    	if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 		
    		addressField.setInputType(InputType.TYPE_CLASS_TEXT);

    	else addressField.setInputType(InputType.TYPE_NULL);
    }

    // Method to construct the interface
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geosearchaddress);
    	    
    	// Creating database if it doesn't exist
    	dbAdapter = new ToiletDbAdapter(this);
    	
    	// Variables initialisation
    	dbAdapter.open();
        mapView = (MapView) findViewById(R.id.simpleGM_map);
        searchButton = (Button) findViewById(R.id.simpleGM_btn_search);
        addressField = (EditText) findViewById(R.id.simpleGM_address);
        
        // Enable the keyboard only in portrait mode
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 		
        	  addressField.setInputType(InputType.TYPE_CLASS_TEXT);

    	else addressField.setInputType(InputType.TYPE_NULL);
        
        marker = mapView.getResources().getDrawable(R.drawable.androidmarker);
        toiletMarker = mapView.getResources().getDrawable(R.drawable.toilet);
        mapView.setBuiltInZoomControls(true);
        mapView.getController().setZoom(5);
        mapView.setSatellite(false);
        mapView.setStreetView(false);
        geocoder = new Geocoder(this);

        searchButton.setOnClickListener(new AddressSearchListener(this));
        
        // Move the view over Australia
		zoomToAustralia();

    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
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

    /**
     * Takes degrees, not microdegrees. Builds each line of the first geocoder match followed by a
     * newline, then the country name; returns null when there is no match or the lookup throws
     * IOException.
     */
    public String displayAddress(double latitude, double longitude) {
    	
        List<Address> addresses;
        String result = null;
        
        try {
			// generate the correct address to display if the location entered is found
			addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
			
			// display the result
			StringBuilder sb = new StringBuilder();
			if (addresses.size() > 0) {
				Address address = addresses.get(0);
				
				for (int i = 0;i <= address.getMaxAddressLineIndex();i ++)
					sb.append(address.getAddressLine(i)).append("\n");
				sb.append(address.getCountryName());
				result = sb.toString();
			}
			
		} catch (IOException e) {}
     	
		return result;
    }
    
    // Method to show a marker on the searched location
    public void showLocation( double latitude, double longitude, MapView mapView) {

    	// Creating the geopoint
        GeoPoint geoPoint = new GeoPoint((int)latitude, (int)longitude);

        // Creating the marker
        mapOverlays = mapView.getOverlays();
        // Clearing first removes the previous place marker and all of its toilet markers, because
        // loadNearbyToilets appends to this same list.
        mapOverlays.clear(); // empty beforehand
        // The null activity, points and details make this a plain place marker rather than a
        // toilet marker.
        itemizedOverlay = new ToiletOverlay(marker,null, mapView, null, null, null);

        // The arguments arrive in microdegrees: they go straight into the GeoPoint above and are
        // divided by 1E6 for the geocoder, so -33870000 becomes -33.87 degrees.
        String add = displayAddress(latitude/1E6, longitude/1E6);
        // With no address found, the marker falls back to the current_location string.
        if(add == null) add = getResources().getText(R.string.current_location).toString();
        overlayItem = new OverlayItem(geoPoint, "", add);
        itemizedOverlay.addItem(overlayItem); 
        mapOverlays.add(itemizedOverlay);
        
        mapView.setSatellite(false);
        
        // Zoom in on the location
        MapController mapController = mapView.getController(); 
        // Zoom 15 shows street level, against the country-wide zoom 5 used at start.
        mapController.setZoom(15);
        mapController.animateTo(geoPoint);
        // Runs after mapOverlays is assigned above, and adds the toilet markers after the place
        // marker.
        loadNearbyToilets(geoPoint); // find toilets near the location
        mapView.invalidate();
        
    }

    // Method to find and show the ten toilets nearby the location of interest
    public void loadNearbyToilets(GeoPoint localPoint){
		
    	try{
			double latitudeLocal = localPoint.getLatitudeE6()/1E6;
			double longitudeLocal = localPoint.getLongitudeE6()/1E6;

			// safeZone is in degrees and widens both latitude and longitude, so a place at
			// latitude -33.87 searches rows from -33.96 to -33.78; the box is square in degrees,
			// not a circle in km.
			double safeZone = 0.09;
			cursor = dbAdapter.queryNearbyToilets(latitudeLocal, longitudeLocal, safeZone);
			startManagingCursor(cursor);
			// With zero rows the arrays are empty, both loops are skipped, and only the error
			// dialog appears.
			int cursorLength = cursor.getCount();
			double[][] nearbyToilets = new double[cursorLength][2];
			
			for(int i=0;i<cursorLength;i++){
				// Get coordinates from SQL file and create a geopoint
				cursor.moveToPosition(i);
				double longitudeDB = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
				double latitudeDB = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
				GeoPoint dbPoint = new GeoPoint((int)(1E6*latitudeDB),(int)(1E6*longitudeDB));
				double distance = DistanceActivity.distanceKm(localPoint,dbPoint);
				nearbyToilets[i][0] = distance;
				// The row position is kept beside its distance, so after sorting each entry still
				// points to its own cursor row.
				nearbyToilets[i][1] = i;
			}
			
			if(cursorLength == 0){
				AlertDialog errorDialog = new AlertDialog.Builder(this)
				.setIcon(0)
				.setTitle(getResources().getText(R.string.error))
				.setPositiveButton(getResources().getText(R.string.ok), null)
				.setMessage(getResources().getText(R.string.no_spots))
				.create();
				errorDialog.show();
			}
			
			// Bubble sort
			for(int i=cursorLength;i>1;i--){
				// Bubble sort by ascending distance; each outer pass pushes the largest remaining
				// distance to index i-1. For example [3.2,0], [0.5,1], [1.1,2] ends as [0.5,1],
				// [1.1,2], [3.2,0]. The strict > leaves equal distances in row order.
				for(int j=0;j<(i-1);j++){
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
			// Takes the smaller of the row count and ten, so the loop never reads past the sorted
			// array.
			if(cursorLength > 10) nearbyNumber = 10;
			else nearbyNumber = cursorLength;
			for(int i=0;i<nearbyNumber;i++){
				// Display properties of the ten found toilets
				try{
					// Each row has its own try, so a row that throws, for instance when a string
					// column it calls length() or equals() on is null, is skipped while the rest
					// are still drawn.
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
					
					// Joins whichever of street, city and state are present with spaces; trim
					// drops the trailing space left when state is null, so "1 Main St", null,
					// "NSW" gives "1 Main St NSW".
					if((streetAddress != null)||(cityAddress != null)||(stateAddress != null)){
						String addressToAdd = ((streetAddress != null ? streetAddress+" " : "")+(cityAddress != null ? cityAddress+" " : "")+(stateAddress != null ? stateAddress : "")).trim();
						details.add(addressToAdd);
					}
					if(facilityType.length() > 0){
						details.add(facilityType);
					}
					// The flag columns count only when they hold exactly "true"; any other text
					// leaves that line out.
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
					GeoPoint pointMarker = new GeoPoint((int)(1E6*latitudeMarker),(int)(1E6*longitudeMarker));
					double distanceToilet = DistanceActivity.roundTwoDecimals(nearbyToilets[i][0]);

					// Under 1 km the rounded distance is shown in whole metres, otherwise in km: a
					// rounded 0.46 shows as "460 m away" and 2.35 as "2.35 km away".
					if(distanceToilet < 1){
						distanceToilet *= 1000;
						nameToilet += " ( " + (int)distanceToilet + " " + "m" +" away)";
					}
					else{
						nameToilet += " ( " + distanceToilet + " " + "km" +" away)";
					}
					currentOverlay = new OverlayItem(pointMarker,"",nameToilet);	
					
					// Each toilet gets its own overlay carrying the searched point, the toilet
					// point and its details list, rather than sharing one overlay.
					ToiletOverlay toiletOverlay = new ToiletOverlay(toiletMarker, this, mapView, localPoint, pointMarker, details);
					toiletOverlay.addItem(currentOverlay);
					mapOverlays.add(toiletOverlay);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			// Redraws once after all the toilet overlays have been appended.
			mapView.invalidate();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
    
    @Override
	public void onStop() {
		
		// Close the database
		if (dbAdapter != null) {
			dbAdapter.close();
		}
		// These are the static drawables, so clearing them here affects every instance.
		this.marker = null;
		this.toiletMarker = null;
		// Finishing on stop means returning to this screen goes through onCreate again, which
		// reopens the database closed just above.
		finish();
		super.onStop();
	}
    
    // Method to move the view over Australia
  	public boolean zoomToAustralia(){
  		// Australian coordinates
  		GeoPoint australianPoint = new GeoPoint(-25056408, 134157714);
  		// Zoom factor
  		mapView.getController().setZoom(5);
  		
  		// Slide the view to center on Australia
  		mapView.getController().animateTo(australianPoint);
  		
  		// GeoPoint takes microdegrees, so the centre is about -25.056 degrees latitude and 134.158
  		// degrees longitude, shown at zoom 5.
  		mapView.invalidate();
  		
  		return true;
  	}

}
