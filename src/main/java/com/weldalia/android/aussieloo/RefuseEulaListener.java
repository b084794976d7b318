/*
 * Refusing the licence dismisses its dialog and finishes the activity that showed it.
 */
package com.weldalia.android.aussieloo;

import android.view.View;

class RefuseEulaListener implements View.OnClickListener
{
	public void onClick(View v)
	{
		EulaHelper.exitActivity(EulaHelper.activity);
	}
}
