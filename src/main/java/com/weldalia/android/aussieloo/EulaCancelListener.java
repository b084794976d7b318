/*
 * Cancelling the licence dialog, for example with the back key, dismisses it and finishes the
 * stored activity.
 */
package com.weldalia.android.aussieloo;

import android.content.DialogInterface;

class EulaCancelListener implements DialogInterface.OnCancelListener
{
	public void onCancel(DialogInterface dialog)
	{
		EulaHelper.exitActivity(EulaHelper.activity);
	}
}
