/*
 * Click handler held by the Partner screen; it sends a view intent for the partner_url string
 * resource, and the system picks the app that opens it.
 */
package com.weldalia.android.aussieloo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PartnerClickListener implements View.OnClickListener
{
	final Partner owner;
	
	PartnerClickListener(Partner owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v)
	{
		// Opens the partner's web page in the browser
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(owner.getString(R.string.partner_url)));
		owner.startActivity(intent);
	}
}
