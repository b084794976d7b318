package com.weldalia.android.aussieloo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Screen whose LinkPartner image responds through a PartnerClickListener built with this activity
 * when the field is initialised.
 */
public class Partner extends Activity {
	
	// Create the OnClickListener using Partner Class (see PartnerClickListener.java)
	private View.OnClickListener linkClickListener = new PartnerClickListener(this);
	
	// Overrided method to display the XML layout
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.partner);

		// Use the previously written PartnerClickListener 
		ImageView linkPartner = (ImageView)findViewById(R.id.LinkPartner);
		linkPartner.setOnClickListener(linkClickListener);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only forwards to Activity; no result is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
