/*
 * Creates and versions the SQLite table of toilet locations and fills it from a raw resource on
 * creation. The helper opens database "aussieloo" at schema version 5. onCreate builds the
 * toiletspots table and then runs insertRows. onUpgrade from an older version drops the table and
 * repeats onCreate, which discards the stored rows. Both paths read the static
 * ToiletDbAdapter.context, so that must be set before the database is first opened.
 */
package com.weldalia.android.aussieloo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

class ToiletDbHelper extends SQLiteOpenHelper
{

	ToiletDbHelper(Context context)
	{
		super(context, "aussieloo", null, 5);
	}

	/* Insert rows into DB from data file */
	private void insertRows(SQLiteDatabase db)
	{
		try
		{
			InputStream is = ToiletDbAdapter.context.getResources().openRawResource(R.raw.database);
			DataInputStream in;
			in = new DataInputStream(is);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	        String insertStatement;
	        // Each line must hold the rest of an INSERT after the column list, such as a VALUES
	        // clause with 19 values in the listed column order.
	        while ((insertStatement = reader.readLine()) != null)
	        {
				db.execSQL("INSERT INTO toiletspots (nameToilet, street, " +
						"city, state, postcode, " +
						"latitude, longitude, facilityType, " +  
						"payment, key, male, " +
						"female, hours, hoursNotes, " + 
						"baby, shower, drinkingWater, " + 
						"sharpsDisposal, sanitaryDisposal" +
						") " + insertStatement);
	        }
	        in.close();
		}
		catch (Exception ex) { System.err.println("Error: " + ex.getMessage()); }
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("create table toiletspots (_id integer primary key autoincrement, "
				+ "nameToilet text not null, street text not null, "
				+ "city text not null, state text, postcode text not null, "
				+ "latitude double not null, longitude double not null, " 
				+ "facilityType text, payment text, key text, "
				+ "male text, female text, hours text, "
				+ "hoursNotes text, baby text, shower text, "
				+ "drinkingWater text, sharpsDisposal text, sanitaryDisposal text);");
		insertRows(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// A stored version 4 opened as version 5 drops the table and reloads it from the resource.
		if (oldVersion < 5)
		{
			Log.d("ToiletsAdapter", "*********** OnUpgrade");
			Toast.makeText(ToiletDbAdapter.context, "Please wait while upgrading your database", Toast.LENGTH_SHORT).show();
			db.execSQL("drop table toiletspots;");
			onCreate(db);
		}
	}

}
