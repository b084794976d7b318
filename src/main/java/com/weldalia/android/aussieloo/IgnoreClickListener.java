/*
 * Keeps the owning activity, but its click does nothing, so the dialog button just closes the
 * dialog.
 */
package com.weldalia.android.aussieloo;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener
{
	final GeoLocalisation owner;
	
	IgnoreClickListener(GeoLocalisation owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which)
	{
	}
}
