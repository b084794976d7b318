/*
 * Applies each reported progress value to the dialog's bar and stops the ticker once a value
 * reaches 100.
 */
package com.weldalia.android.aussieloo;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler
{
	public void handleMessage(Message msg)
	{
		int total = msg.getData().getInt("total");
		EulaHelper.progressDialog.setProgress(total);
		if (total >= 100)
			EulaHelper.ticker.setRunning(0);
	}
}
