/*
 * Looks up the typed address with the activity's geocoder and centres the map on the result, or
 * shows an error dialog explaining why it could not.
 */
package com.weldalia.android.aussieloo;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

class AddressSearchListener implements View.OnClickListener
{
	final GeoSearchAddress owner;
	
	AddressSearchListener(GeoSearchAddress owner)
	{
		this.owner = owner;

	}
	
	public void onClick(View v)
	{
		String inputval = owner.addressField.getText().toString();
		try
		{
			InputMethodManager iMManager = (InputMethodManager)owner.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard, using the search button's window token, before the lookup
			// runs.
			iMManager.hideSoftInputFromWindow(owner.searchButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			List<Address> addresses = owner.geocoder.getFromLocationName(inputval, 5);
			if (addresses.size() != 0)
			{
				// Each result overwrites latitude and longitude, so the map ends on the last of up
				// to five matches.
				for(int i=0;i<addresses.size();i++)
				{
					Address address = addresses.get(i);
					owner.latitude = address.getLatitude();
					owner.longitude = address.getLongitude();
				}
				// showLocation takes microdegrees, so -12.345678 is passed as -12345678.0.
				owner.showLocation(owner.latitude*1E6, owner.longitude*1E6, owner.mapView);
			}
			else
			{
				new AlertDialog.Builder(owner)
				.setIcon(R.drawable.creep).setTitle(owner.getResources().getText(R.string.error))
				.setPositiveButton(owner.getResources().getText(R.string.ok), null).setMessage(owner.getResources().getText(R.string.no_address)).create().show();
			}
		}
		catch(Exception ex)
		{
			// Any failure here, including a geocoder I/O error, is reported with the no-connection
			// message.
			new AlertDialog.Builder(owner)
			.setIcon(R.drawable.creep).setTitle(owner.getResources().getText(R.string.error))
			.setPositiveButton(owner.getResources().getText(R.string.ok), null).setMessage(owner.getResources().getText(R.string.no_internet)).create().show();
		}
	}
}
