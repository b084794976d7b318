/*
 * Invokes the owning activity's onStop callback directly as a dialog button action.
 */
package com.weldalia.android.aussieloo;

import android.content.DialogInterface;

class StopLocationListener implements DialogInterface.OnClickListener
{
	final GeoLocalisation owner;
	
	StopLocationListener(GeoLocalisation owner)
	{
		this.owner = owner;

	}

	public void onClick(DialogInterface dialog, int which)
	{
		owner.onStop();
	}
}
