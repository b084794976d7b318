/*
 * Click handler for the main screen's partner button; it starts the Partner screen for a result
 * from the AussieLoo activity it holds.
 */
package com.weldalia.android.aussieloo;

import android.content.Intent;
import android.view.View;

class OpenPartnerListener implements View.OnClickListener
{
	final AussieLoo owner;
	
	OpenPartnerListener(AussieLoo owner)
	{
		this.owner = owner;

	}
	
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(owner.getBaseContext(), Partner.class);
		// Request code 2 marks the Partner result.
		owner.startActivityForResult(intent, 2);
	}
}
