/*
 * Robolectric tests of the toilet database built after the licence is accepted. A
 * latitude-longitude box query keeps only the rows inside the box, and a database at a version
 * below five is rebuilt with the sample rows on the next open.
 */
package com.weldalia.android.aussieloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToiletDbTest {

	@Test
	public void acceptingBuildsTheToiletsAndTheBoxKeepsOnlyThoseInside() throws Exception {
		// Each Robolectric test starts with empty app storage, so no database file exists before
		// acceptance.
		assertFalse("no database file yet", ToiletDbAdapter.databaseExists());
		AussieLoo main = UserSteps.acceptLicence();
		Cursor cursor = new ToiletDbAdapter(main).open().queryNearbyToilets(-33.8688, 151.2093, 0.09);

		// 14 of the sample rows lie in Sydney's box; Parramatta (150.998) and Melbourne do not
		assertEquals(14, cursor.getCount());
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// A delta of 0.09 checks that each row lies within the box's half-width on both axes.
			assertEquals(-33.8688, cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")), 0.09);
			assertEquals(151.2093, cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")), 0.09);
		}
		assertEquals(3, new ToiletDbAdapter(main).open().queryNearbyToilets(-37.8136, 144.9631, 0.09).getCount());
	}

	@Test
	public void aVersionBelowFiveIsDroppedAndRebuilt() throws Exception {
		AussieLoo main = UserSteps.acceptLicence();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("aussieloo").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("DELETE FROM toiletspots");
		// Emptying the table and setting version 4 makes the next open take the rebuild path.
		db.setVersion(4);
		db.close();

		Cursor cursor = new ToiletDbAdapter(main).open().queryNearbyToilets(-33.8688, 151.2093, 0.09);
		assertEquals(14, cursor.getCount());
		assertTrue(cursor.getString(cursor.getColumnIndexOrThrow("nameToilet")).length() > 0);
	}
}
