/*
 * Keeps the owning search activity, but its click does nothing, so the dialog button just closes
 * the dialog.
 */
package com.weldalia.android.aussieloo;

import android.content.DialogInterface;

class IgnoreSearchClickListener implements DialogInterface.OnClickListener
{
	final GeoSearch owner;
	
	IgnoreSearchClickListener(GeoSearch owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
	}

}
