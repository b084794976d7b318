/*
 * Invokes the owning search activity's onStop callback directly as a dialog button action.
 */
package com.weldalia.android.aussieloo;

import android.content.DialogInterface;

class StopSearchListener implements DialogInterface.OnClickListener
{
	final GeoSearch owner;
	
	StopSearchListener(GeoSearch owner)
	{
		this.owner = owner;

	}

	public void onClick(DialogInterface dialog, int which)
	{
		owner.onStop();
	}
}
