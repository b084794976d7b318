/*
 * Robolectric test that opens the Partner screen from the main screen and taps its LinkPartner
 * view, expecting a view intent that carries the partner_url string.
 */
package com.weldalia.android.aussieloo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartnerTest {

	@Test
	public void tappingThePartnerImageOpensItsWebPage() throws Exception {
		AussieLoo main = UserSteps.acceptLicence();
		Partner partner = UserSteps.open(main, R.id.OpenPartner, Partner.class);
		partner.findViewById(R.id.LinkPartner).performClick();

		// Robolectric records the started intent instead of launching a browser.
		Intent browser = shadowOf(partner).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(partner.getString(R.string.partner_url), browser.getDataString());
	}
}
