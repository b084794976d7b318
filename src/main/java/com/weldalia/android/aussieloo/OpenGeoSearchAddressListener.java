/*
 * Opens the address search activity for a result with request code 3, which identifies the reply
 * in the owner's onActivityResult.
 */
package com.weldalia.android.aussieloo;

import android.content.Intent;
import android.view.View;

class OpenGeoSearchAddressListener implements View.OnClickListener
{
	final AussieLoo owner;
	
	OpenGeoSearchAddressListener(AussieLoo owner)
	{
		this.owner = owner;

	}
	
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(owner.getBaseContext(), GeoSearchAddress.class);
		owner.startActivityForResult(intent, 3);
	}
}
