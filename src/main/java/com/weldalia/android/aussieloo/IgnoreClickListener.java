package com.weldalia.android.aussieloo;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener
{
	final GeoLocalisation owner;
	
	IgnoreClickListener(GeoLocalisation aother)
	{
		owner = aother;
	}

	/**
	 * Left empty so the button only closes the dialog.
	 */
	public void onClick(DialogInterface arg0, int arg1)
	{
	}
}
