/*
 * Opens the database off the main thread. It starts the progress ticker, opens the loader, then
 * posts a progress of 100, which stops the ticker.
 */
package com.weldalia.android.aussieloo;

import android.os.Bundle;
import android.os.Message;

class DatabaseLoadThread extends Thread
{
	public void run()
	{
		try
		{
			EulaHelper.ticker = new ProgressTicker(EulaHelper.progressHandler);
			EulaHelper.ticker.start();
			EulaHelper.loader.open();
			Message message = EulaHelper.messageHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("total", 100);
			message.setData(bundle);
			EulaHelper.messageHandler.sendMessage(message);
		}
		catch (Exception ex) { }
		// Reached whether open succeeded or threw, so the dialog closes in both cases.
		EulaHelper.progressDialog.dismiss();
		EulaHelper.loader.close();
	}
}
