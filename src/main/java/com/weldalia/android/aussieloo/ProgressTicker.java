/*
 * Sends progress values that grow by 5 every 3 s, independent of the real load, until running is
 * set to 0.
 */
package com.weldalia.android.aussieloo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

//This is to give the user some visual feedback

public class ProgressTicker extends Thread
{
	int running;
	int progress;
	/**
	 * Publishes the handler as EulaHelper.messageHandler, so a ticker must exist before anything
	 * sends through that field.
	 */
	ProgressTicker(Handler progressHandler) { EulaHelper.messageHandler = progressHandler; }
	public void setRunning(int newRunning) { running = newRunning; }
	public void run()
	{
		running = 1;
		progress = 0;
		while (running == 1)
		{
			try { Thread.sleep(3000); }
			catch (InterruptedException e) { }
			Message message = EulaHelper.messageHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("total", progress);
			message.setData(bundle);
			EulaHelper.messageHandler.sendMessage(message);
			// The nth message carries 5*(n-1), so 100 arrives on the 21st, about 63 s in.
			progress = progress + 5;
		}
	}
}
