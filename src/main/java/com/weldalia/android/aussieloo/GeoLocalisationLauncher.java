package com.weldalia.android.aussieloo;

import android.content.Intent;
import android.view.View;

/**
 * Click handler that opens GeoLocalisation from an AussieLoo activity.
 */
class GeoLocalisationLauncher implements View.OnClickListener {
	
	final AussieLoo activity;
	
	// Class initialisation
	GeoLocalisationLauncher(AussieLoo activity){
		this.activity = activity;
	}
	
	// Create an intent and switch to the GeoLocalisation Activity
	public void onClick(View v){
		Intent findTheToilet = new Intent();
        findTheToilet.setClass(activity.getBaseContext(), GeoLocalisation.class);
        // AussieLoo's onActivityResult receives request code 0 for this launch.
        activity.startActivityForResult(findTheToilet, 0);	
	}
}
