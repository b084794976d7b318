/*
 * Opens a map directions view from the overlay's origin to its destination when the dialog's
 * directions button is pressed.
 */
package com.weldalia.android.aussieloo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DirectionsListener implements DialogInterface.OnClickListener
{
	final ToiletOverlay owner;
	
	DirectionsListener(ToiletOverlay owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// Microdegrees become decimal degrees in the saddr and daddr parameters, so -12345678
		// gives -12.345678.
		Intent intent = new Intent(Intent.ACTION_VIEW,  
				 Uri.parse("http://maps.google.com/maps?f=d&saddr=" + 
						 owner.origin.getLatitudeE6() / 1E6 + "," + owner.origin.getLongitudeE6() / 1E6 + "&daddr=" +
						 owner.destination.getLatitudeE6() / 1E6 + "," + owner.destination.getLongitudeE6() / 1E6));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.activity.startActivity(intent);
	}
}
