/*
 * Shows a one-time licence dialog and, on acceptance, loads the database through ToiletDbAdapter
 * with a progress bar. State lives in static fields shared with the listeners, the loader thread,
 * the ticker and the progress handler. showEula sets prefs, activity and eulaDialog, and
 * acceptEula sets loader and progressDialog before it starts DatabaseLoadThread. The accepted flag
 * is kept in a private preferences file, so later launches skip the dialog.
 */
package com.weldalia.android.aussieloo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class EulaHelper
{
	static Dialog eulaDialog;
	static SharedPreferences prefs;
	static Activity activity; //This should be the main activity that is calling the eula Activity
	static ToiletDbAdapter loader;
	static ProgressDialog progressDialog;
	static Handler messageHandler;
	static ProgressTicker ticker;
	
	/**
	 * Created during class initialisation, so it is bound to the looper of the thread that first
	 * uses EulaHelper; ProgressTicker's constructor copies it into messageHandler.
	 */
	static public Handler progressHandler = new ProgressHandler();

	static public CharSequence readRawResource(Activity aussieloo, int resource)
	{
		StringBuilder buffer = new StringBuilder();
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new InputStreamReader(aussieloo.getResources().openRawResource(resource)));
			String line;
			while ((line = in.readLine()) != null) buffer.append(line).append('\n');
		}
		catch (IOException e) { return ""; }
		finally { closeQuietly(in); }
		return buffer;
	}

	static protected void showEula(Activity eulaActivity)
	{
		prefs = eulaActivity.getSharedPreferences("eula_al", Activity.MODE_PRIVATE);
		// The flag defaults to false, so a first launch with nothing stored shows the dialog.
		if (!prefs.getBoolean("eula_al.accepted", false))
		{
			activity = eulaActivity;

			eulaDialog = new Dialog(eulaActivity);
			eulaDialog.setContentView(R.layout.eula);
			eulaDialog.setTitle(R.string.eula_title);
			TextView eulaText = (TextView) eulaDialog.findViewById(R.id.EulaText);
			eulaText.setText(readRawResource(eulaActivity, R.raw.eula));
			eulaDialog.show();

			Button buttonAccept = (Button) eulaDialog.findViewById(R.id.Accept);
			Button buttonRefuse = (Button) eulaDialog.findViewById(R.id.Refuse);

			buttonAccept.setOnClickListener(new AcceptEulaListener());
			buttonRefuse.setOnClickListener(new RefuseEulaListener());

			eulaDialog.setOnCancelListener(new EulaCancelListener());
		}
	}

	private static void closeQuietly(Closeable closeable)
	{
		try { if (closeable != null) closeable.close(); }
		catch (IOException e) { }
	}

	public static void exitActivity(Activity eulaActivity)
	{
		eulaDialog.dismiss();
		eulaActivity.finish();
	}

	static void acceptEula(SharedPreferences prefs)
	{
		// commit writes synchronously, so the flag is stored before any database load begins.
		prefs.edit().putBoolean("eula_al.accepted", true).commit();
		if (!ToiletDbAdapter.databaseExists()) //load the database on a background thread while showing progress
		{
			loader = new ToiletDbAdapter(activity);
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.setTitle(R.string.progress_title);
			progressDialog.setMessage(activity.getString(R.string.progress_message));
			progressDialog.setIcon(R.drawable.loading);
			progressDialog.show();
			new DatabaseLoadThread().start();
		}
	}
}
