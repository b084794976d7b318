/*
 * Records the licence acceptance, which may start the database load, then closes the licence
 * dialog.
 */
package com.weldalia.android.aussieloo;

import android.view.View;

class AcceptEulaListener implements View.OnClickListener
{
	public void onClick(View v)
	{
		EulaHelper.acceptEula(EulaHelper.prefs);
		EulaHelper.eulaDialog.dismiss();
	}
}
