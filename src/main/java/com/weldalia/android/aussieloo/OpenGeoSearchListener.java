/*
 * Opens the search activity for a result with request code 1, which identifies the reply in the
 * owner's onActivityResult.
 */
package com.weldalia.android.aussieloo;

import android.content.Intent;
import android.view.View;

class OpenGeoSearchListener implements View.OnClickListener
{
	final AussieLoo owner;
	
	OpenGeoSearchListener(AussieLoo owner)
	{
		this.owner = owner;

	}
	
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(owner.getBaseContext(), GeoSearch.class);
		owner.startActivityForResult(intent, 1);
	}
}
