/*
 * Builds the main screen: each of the four buttons gets its own click listener holding this
 * activity, which starts the matching screen. The licence helper is called last, so its dialog
 * shows over the finished layout.
 */
package com.weldalia.android.aussieloo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/**
 * Main screen with a button for each way to find toilets and one for the partner page. The licence
 * dialog shows over it until the user accepts it.
 */
public class AussieLoo extends Activity {
	
	// Method call upon the creation of this Activity
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls, or they return null and the casts
		// and setOnClickListener calls below throw.
		setContentView(R.layout.main);
		
		((Button) findViewById(R.id.NearMe)).setOnClickListener(new GeoLocalisationLauncher(this));
		((Button) findViewById(R.id.SearchMap)).setOnClickListener(new OpenGeoSearchListener(this));
		((Button) findViewById(R.id.SearchAddress)).setOnClickListener(new OpenGeoSearchAddressListener(this));
		((Button) findViewById(R.id.OpenPartner)).setOnClickListener(new OpenPartnerListener(this));
		
		// Ask for the licence until it is accepted
		EulaHelper.showEula(this);
	}
}
