package com.weldalia.android.aussieloo;

import android.content.DialogInterface;

class IgnoreClickListenerAlt implements DialogInterface.OnClickListener
{
	final GeoLocalisation owner;
	
	IgnoreClickListenerAlt(GeoLocalisation aother)
	{
		owner = aother;
	}

	/**
	 * Left empty so the button just closes the dialog.
	 */
	public void onClick(DialogInterface arg0, int arg1)
	{
	}
}
