/*
 * Robolectric tests of the main screen and the licence flow. One test checks that each button has
 * text and starts its own screen with its own request code. The other two drive the licence
 * dialog. Accepting hides it, saves a flag in the eula_al preferences and loads the toilet
 * database behind a progress dialog. Refusing or cancelling finishes the activity and leaves the
 * flag unset, so a new dialog shows on the next start.
 */
package com.weldalia.android.aussieloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AussieLooTest {

	@Test
	public void eachMainScreenButtonOpensItsScreen() throws Exception {
		AussieLoo main = UserSteps.acceptLicence();
		int[] buttons = {R.id.NearMe, R.id.SearchMap, R.id.SearchAddress, R.id.OpenPartner};
		Class<?>[] screens = {GeoLocalisation.class, GeoSearch.class, GeoSearchAddress.class, Partner.class};
		// The request codes follow the button order in buttons: SearchAddress expects 3 and
		// OpenPartner expects 2.
		int[] requestCodes = {0, 1, 3, 2};
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(((TextView) main.findViewById(buttons[i])).getText().length() > 0);
			main.findViewById(buttons[i]).performClick();
			IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
			assertEquals(requestCodes[i], started.requestCode);
		}
	}

	@Test
	public void acceptingStoresItAndLoadsTheDatabaseBehindAProgressDialog() throws Exception {
		AussieLoo main = Robolectric.buildActivity(AussieLoo.class).setup().get();
		Dialog eula = ShadowDialog.getLatestDialog();
		assertTrue(eula.isShowing());
		assertTrue(((TextView) eula.findViewById(R.id.EulaText)).getText().toString().startsWith("AussieLoo licence agreement"));

		eula.findViewById(R.id.Accept).performClick();
		assertFalse(eula.isShowing());
		assertTrue(main.getSharedPreferences("eula_al", Context.MODE_PRIVATE).getBoolean("eula_al.accepted", false));
		assertTrue(EulaHelper.progressDialog.isShowing());

		UserSteps.waitForDatabaseLoad();
		assertEquals(100, EulaHelper.progressDialog.getProgress());
		// A box of 0.09 degrees around central Sydney must hold at least one loaded row.
		assertTrue(new ToiletDbAdapter(main).open().queryNearbyToilets(-33.8688, 151.2093, 0.09).getCount() > 0);

		// A second start after acceptance shows no new licence dialog, so the latest dialog is
		// still the progress dialog.
		Robolectric.buildActivity(AussieLoo.class).setup();
		assertSame(EulaHelper.progressDialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void refusingOrCancellingClosesTheAppAndAsksAgainNextTime() {
		Activity first = Robolectric.buildActivity(AussieLoo.class).setup().get();
		Dialog eula = ShadowDialog.getLatestDialog();
		eula.findViewById(R.id.Refuse).performClick();
		assertFalse(eula.isShowing());
		assertTrue(first.isFinishing());

		Activity second = Robolectric.buildActivity(AussieLoo.class).setup().get();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again != eula && again.isShowing());
		again.cancel();
		// Dialog.cancel reaches its cancel listener through a posted message, so the main looper
		// is idled before checking that the activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(again.isShowing());
		assertTrue(second.isFinishing());
		assertFalse(second.getSharedPreferences("eula_al", Context.MODE_PRIVATE).getBoolean("eula_al.accepted", false));
	}
}
