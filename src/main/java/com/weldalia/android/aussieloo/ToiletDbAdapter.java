/*
 * Gives the activities access to the local toilet SQLite database. open builds a helper and takes
 * a writable database from it, queryNearbyToilets reads rows inside a latitude and longitude box,
 * and close closes the helper. The context, helper and database are static, so every instance
 * shares them and the latest open or close affects all of them.
 */
package com.weldalia.android.aussieloo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class ToiletDbAdapter {
    static Context context;
	private static ToiletDbHelper dbHelper;
    private static SQLiteDatabase database;

    public ToiletDbAdapter(Context context){
      this.context = context;
    }
    
    // This method will check if the database exists 
    public static boolean databaseExists(){
      SQLiteDatabase d = null;
      try{
        // A read-only open of this fixed path throws SQLiteException when the file is absent,
        // leaving d null and the result false.
        d = SQLiteDatabase.openDatabase("/data/data/com.weldalia.android.aussieloo/databases/aussieloo",
                    null, SQLiteDatabase.OPEN_READONLY);
      }
      catch(SQLiteException e){
      	Log.d("DBAdapter","Database does not exist");
      }
      
      if (d!=null){
      	d.close();
      }
      
      return d!=null;
    }
    
    // This method will query the toilet spots that only fit in the specified bounding box
    public Cursor queryNearbyToilets(double latitude, double longitude, double safeZone){	
    	// Builds the box as text from the doubles, for example latitude -33.87, longitude 151.21
    	// and safeZone 0.09 give roughly -33.96..-33.78 and 151.12..151.30; true asks for distinct
    	// rows.
    	Cursor mCursor = database.query(true, "toiletspots", new String[] {"_id", "nameToilet", "street", "city", "state",
    	"postcode", "latitude", "longitude", "facilityType", "payment",
    	"key", "male", "female", "hours", "hoursNotes", "baby", "shower", "drinkingWater", "sharpsDisposal",
    	"sanitaryDisposal"}, 
    	(longitude-safeZone)+" <= longitude AND longitude <= "+(longitude+safeZone)+" AND "+
    	(latitude-safeZone)+" <= latitude AND latitude <= "+(latitude+safeZone), null, null, null, null, null);
    	if(mCursor != null){
    		mCursor.moveToFirst();
    	}
    	return mCursor;
    }

    public ToiletDbAdapter open(){
    	// Each call replaces the shared helper and database used by every instance.
    	dbHelper = new ToiletDbHelper(context);
    	database = dbHelper.getWritableDatabase();
    	return this;
    }

    public void close(){
    	dbHelper.close();
    }
}
