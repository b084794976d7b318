/*
 * Robolectric tests of the near-me screen and of LocationFinder.isBetterLocation. Fixes are fed
 * through the shadow LocationManager, and the main looper is idled so the finder's callbacks reach
 * GeoLocalisation. Results are read from the static GeoLocalisation.mapView, where overlay 0 is
 * the user's marker and overlays 1 to 10 are the nearest toilets. For the address label, the
 * geocoder shadow must first be given a place near the fix.
 */
package com.weldalia.android.aussieloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.GeocoderStandIn;

@RunWith(RobolectricTestRunner.class)
public class GeoLocalisationTest {

	/**
	 * Builds a fix stamped with the current elapsed realtime; time and accuracy are the inputs
	 * that the isBetterLocation cases vary.
	 */
	private static Location fix(String provider, double latitude, double longitude, long time, float accuracy) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(time);
		location.setAccuracy(accuracy);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	private static LocationManager locationManager() {
		return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
	}

	/**
	 * Shared result check: the map is centred on the fix at zoom 15, with one user marker plus ten
	 * toilets, and Martin Place, 120 m away, as the nearest.
	 */
	private static void assertShowsNearestToilets(MapView mapView, int latitudeE6) {
		assertEquals(latitudeE6, mapView.getMapCenter().getLatitudeE6());
		assertEquals(15, mapView.getZoomLevel());
		assertEquals(11, mapView.getOverlays().size());
		assertEquals("Martin Place ( 120 m away)", ((ToiletOverlay) mapView.getOverlays().get(1)).createItem(0).getSnippet());
	}

	@Test
	public void aGpsFixCentresTheMapAndShowsTheNearestToilets() throws Exception {
		AussieLoo main = UserSteps.acceptLicence();
		GeocoderStandIn.addPlace("Martin Place, Sydney NSW 2000", "Australia", -33.8677, 151.2095);
		GeoLocalisation screen = UserSteps.open(main, R.id.NearMe, GeoLocalisation.class);
		// Before any fix, the screen shows only the searching dialog.
		assertEquals(screen.getString(R.string.searching_location), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		shadowOf(locationManager()).simulateLocation(fix(LocationManager.GPS_PROVIDER, -33.8688, 151.2093, System.currentTimeMillis(), 10));
		// Idling delivers the simulated fix to the listener on the main thread.
		shadowOf(Looper.getMainLooper()).idle();

		assertShowsNearestToilets(GeoLocalisation.mapView, -33868800);
		assertEquals("Martin Place, Sydney NSW 2000\nAustralia", ((ToiletOverlay) GeoLocalisation.mapView.getOverlays().get(0)).createItem(0).getSnippet());
		assertEquals("GPS accuracy", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoFixTheLastKnownNetworkLocationIsShownAfterTheTimeout() throws Exception {
		AussieLoo main = UserSteps.acceptLicence();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Only a last-known network fix from time 0, with 500 m accuracy, is available; no new fix
		// is ever simulated.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, -33.8688, 151.2093, 0, 500));
		// LocationFinder waits 10 s before listening to the network, without blocking the main thread, then 10 s more for a fix
		UserSteps.open(main, R.id.NearMe, GeoLocalisation.class);
		// Right after opening, nothing listens to the network provider yet.
		assertTrue(shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

		// This polls for up to 25 s of real time, running the looper, until the fallback fix has
		// drawn its overlays.
		UserSteps.waitFor(() -> GeoLocalisation.mapView.getOverlays().size() > 0, 25000);
		assertShowsNearestToilets(GeoLocalisation.mapView, -33868800);
		assertEquals("Network (GSM or Wi-Fi) accuracy", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void isBetterLocationRules() {
		// Each case sets one fix against a current GPS fix at 10,000,000 ms with 50 m accuracy. A
		// gap of 121,000 ms, just over two minutes, is treated as much newer or much older. The
		// 200 and 300 m cases fall on either side of the limit for a newer, less accurate fix from
		// the same provider.
		LocationFinder finder = new LocationFinder();
		long now = 10_000_000;
		Location current = fix("gps", 0, 0, now, 50);
		assertTrue("anything beats no fix", finder.isBetterLocation(fix("gps", 0, 0, 0, 5000), null));
		assertTrue("much newer", finder.isBetterLocation(fix("network", 0, 0, now + 121_000, 5000), current));
		assertFalse("much older", finder.isBetterLocation(fix("gps", 0, 0, now - 121_000, 1), current));
		assertTrue("more accurate", finder.isBetterLocation(fix("network", 0, 0, now - 1000, 20), current));
		assertFalse("older and less accurate", finder.isBetterLocation(fix("gps", 0, 0, now - 1000, 60), current));
		assertTrue("newer, less accurate, same provider within 200 m", finder.isBetterLocation(fix("gps", 0, 0, now + 1000, 200), current));
		assertFalse("newer, less accurate, same provider over 200 m", finder.isBetterLocation(fix("gps", 0, 0, now + 1000, 300), current));
		assertFalse("newer, less accurate, other provider", finder.isBetterLocation(fix("network", 0, 0, now + 1000, 200), current));
	}
}
