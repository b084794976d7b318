/*
 * Robolectric tests of the two search screens: GeoSearch, driven by taps on the map, and
 * GeoSearchAddress, driven by a typed address. A double tap or an address search marks a spot and
 * shows the ten nearest toilets as overlays 1 to 10, sorted by distance and labelled with it. A
 * single tap on a marker opens its dialog. The tests also cover the landscape address field, the
 * satellite menu, and the error dialogs for no toilets, an unknown or empty address, and no
 * network.
 */
package com.weldalia.android.aussieloo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.text.InputType;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.GeocoderStandIn;

@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

	/**
	 * Takes the first item's snippet from every overlay in overlay order, so the list mirrors the
	 * map: the spot first, then the toilets.
	 */
	private static List<String> snippets(MapView mapView) {
		List<String> result = new ArrayList<String>();
		for (Object overlay : mapView.getOverlays()) result.add(((ToiletOverlay) overlay).createItem(0).getSnippet());
		return result;
	}

	private static CharSequence latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	/** Opens the map search, closes its how-to dialog, goes to Sydney at street level and double taps there. */
	private static GeoSearch doubleTapSydney(AussieLoo main) {
		GeoSearch search = UserSteps.open(main, R.id.SearchMap, GeoSearch.class);
		MapView mapView = (MapView) search.findViewById(R.id.mapview);
		// Before the how-to dialog is closed, the map starts at zoom 5 with a fixed centre
		// longitude.
		assertEquals("How to search", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(5, mapView.getZoomLevel());
		assertEquals(134157714, mapView.getMapCenter().getLongitudeE6());
		UserSteps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

		// Zoom 15 and centring on SYDNEY put that point on screen, so toPixels gives a tap
		// position inside the map.
		mapView.getController().setZoom(15);
		mapView.getController().animateTo(UserSteps.SYDNEY);
		Point p = mapView.getProjection().toPixels(UserSteps.SYDNEY, null);
		// Two taps 150 ms apart count as a double tap.
		UserSteps.tap(mapView, p.x, p.y, 2);
		return search;
	}

	@Test
	public void doubleTapShowsTheTenNearestToiletsByDistance() throws Exception {
		AussieLoo main = UserSteps.acceptLicence();
		GeocoderStandIn.addPlace("1 Martin Place, Sydney NSW 2000", "Australia", -33.8677, 151.2095);
		MapView mapView = (MapView) doubleTapSydney(main).findViewById(R.id.mapview);

		List<String> shown = snippets(mapView);
		// One spot marker plus ten toilets, nearest first; distances under 1 km show in metres,
		// longer ones in km with two decimals.
		assertEquals(11, shown.size());
		assertEquals("1 Martin Place, Sydney NSW 2000\nAustralia", shown.get(0));
		assertEquals(Arrays.asList("Martin Place ( 120 m away)", "Hyde Park North ( 340 m away)", "Town Hall Square ( 540 m away)",
				"Royal Botanic Garden ( 850 m away)"), shown.subList(1, 5));
		assertTrue(shown.get(5).startsWith("Circular Quay Wharf 5 ( 8"));
		assertEquals(Arrays.asList("The Rocks Square ( 1.02 km away)", "Darling Harbour Playground ( 1.09 km away)"), shown.subList(6, 8));
		assertTrue(shown.get(10).startsWith("Central Station Concourse ( 1.6"));
	}

	@Test
	public void tappingMarkersShowsTheSpotOrTheToiletWithDirections() throws Exception {
		AussieLoo main = UserSteps.acceptLicence();
		GeoSearch search = doubleTapSydney(main);
		MapView mapView = (MapView) search.findViewById(R.id.mapview);
		// Overlay 2 is Hyde Park North, the second nearest toilet in the double-tap result.
		ToiletOverlay hydePark = (ToiletOverlay) mapView.getOverlays().get(2);

		Point spot = mapView.getProjection().toPixels(UserSteps.SYDNEY, null);
		UserSteps.tap(mapView, spot.x, spot.y - 10, 1);
		// A single tap on the spot marker shows the selected-location message rather than a toilet
		// dialog.
		assertEquals("Selected location", latestMessage());

		Point p = mapView.getProjection().toPixels(hydePark.destination, null);
		UserSteps.tap(mapView, p.x, p.y - 10, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hyde Park North ( 340 m away)", shadowOf(dialog).getTitle());
		// The dialog lists the address, then the place type, then each facility and the opening
		// hours as separate items.
		assertEquals(Arrays.asList("Elizabeth St Sydney NSW", "Park or reserve", "Male facilities", "Female facilities",
				"Opening Hours: 6am - 10pm", "Baby changing facilities", "Drinking water", "Sanitary disposal"),
				Arrays.asList(shadowOf(dialog).getItems()).stream().map(Object::toString).toList());
		ShadowWebView streetView = shadowOf((android.webkit.WebView) dialog.findViewById(R.id.DialogWebView));
		// The street view page is loaded from data that holds the toilet's coordinates.
		assertTrue(streetView.getLastLoadDataWithBaseURL().data.contains("LatLng(-33.8715,151.211)"));

		UserSteps.tap(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
		Intent directions = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		String url = directions.getDataString();
		// Directions run from the tapped spot to the toilet's exact coordinates; the spot is
		// matched with open trailing digits because it comes back from a pixel position.
		assertTrue(url, url.matches("http://maps\\.google\\.com/maps\\?f=d&saddr=-33\\.868\\d*,151\\.209\\d*&daddr=-33\\.8715,151\\.211"));
	}

	@Test
	public void addressSearchMarksTheAddressAndShowsTheNearestToilets() throws Exception {
		AussieLoo main = UserSteps.acceptLicence();
		GeocoderStandIn.addPlace("1 Martin Place, Sydney NSW 2000", "Australia", -33.8677, 151.2095);
		GeoSearchAddress search = UserSteps.open(main, R.id.SearchAddress, GeoSearchAddress.class);
		// GeocoderStandIn matches the typed text against its address lines without regard to case.
		search.addressField.setText("martin place");
		UserSteps.tap(search.searchButton);

		assertEquals(15, search.mapView.getZoomLevel());
		// The map centres on the geocoded place rather than on SYDNEY, so the Martin Place toilet
		// is 0 m away.
		assertEquals(-33867700, search.mapView.getMapCenter().getLatitudeE6());
		List<String> shown = snippets(search.mapView);
		assertEquals(11, shown.size());
		assertEquals("1 Martin Place, Sydney NSW 2000\nAustralia", shown.get(0));
		assertEquals("Martin Place ( 0 m away)", shown.get(1));
	}

	@Test
	public void addressFieldTakesTextInPortraitOnly() throws Exception {
		AussieLoo main = UserSteps.acceptLicence();
		assertEquals(InputType.TYPE_CLASS_TEXT, UserSteps.open(main, R.id.SearchAddress, GeoSearchAddress.class).addressField.getInputType());
		// The "+land" qualifier switches the configuration to landscape; the next screen opened
		// gets TYPE_NULL, so the field takes no typed text.
		RuntimeEnvironment.setQualifiers("+land");
		EditText field = UserSteps.open(main, R.id.SearchAddress, GeoSearchAddress.class).addressField;
		assertEquals(InputType.TYPE_NULL, field.getInputType());
	}

	@Test
	public void menuSwitchesSatelliteViewOnBothMaps() throws Exception {
		AussieLoo main = UserSteps.acceptLicence();
		for (MapActivity screen : new MapActivity[] {UserSteps.open(main, R.id.SearchMap, GeoSearch.class),
				UserSteps.open(main, R.id.SearchAddress, GeoSearchAddress.class)}) {
			// The two screens use different map view ids.
			MapView mapView = (MapView) screen.findViewById(screen instanceof GeoSearch ? R.id.mapview : R.id.simpleGM_map);
			RoboMenu menu = new RoboMenu(screen);
			// The menu is built on a RoboMenu without being shown: item 0 turns satellite view on
			// and item 1 turns it back off.
			screen.onCreateOptionsMenu(menu);
			assertEquals("Satellite view", menu.getItem(0).getTitle());
			assertTrue(screen.onOptionsItemSelected(menu.getItem(0)));
			assertTrue(mapView.isSatellite());
			assertEquals("Normal View", menu.getItem(1).getTitle());
			assertTrue(screen.onOptionsItemSelected(menu.getItem(1)));
			assertFalse(mapView.isSatellite());
		}
	}

	@Test
	public void errorPathsShowTheirDialogs() throws Exception {
		AussieLoo main = UserSteps.acceptLicence();

		// no toilet within the box around a spot in the outback
		GeoSearch search = UserSteps.open(main, R.id.SearchMap, GeoSearch.class);
		MapView mapView = (MapView) search.findViewById(R.id.mapview);
		UserSteps.tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2, 2);
		// When no toilet is found, only the spot marker is added.
		assertEquals(1, mapView.getOverlays().size());
		assertEquals(search.getString(R.string.no_spots_50), latestMessage());

		// an address the geocoder does not know, or none
		GeoSearchAddress address = UserSteps.open(main, R.id.SearchAddress, GeoSearchAddress.class);
		// An empty search gets the same no-address message as an unknown address.
		for (String typed : new String[] {"Nowhere Street", ""}) {
			address.addressField.setText(typed);
			UserSteps.tap(address.searchButton);
			assertEquals(address.getString(R.string.no_address), latestMessage());
		}

		// no mobile data and no Wi-Fi
		UserSteps.noNetwork();
		UserSteps.tap(address.searchButton);
		assertEquals(address.getString(R.string.no_internet), latestMessage());
		// Both map screens show the no-internet dialog when opened, and its button finishes the
		// screen.
		for (Class<? extends MapActivity> screenClass : Arrays.asList(GeoSearch.class, GeoLocalisation.class)) {
			MapActivity screen = UserSteps.open(main, screenClass == GeoSearch.class ? R.id.SearchMap : R.id.NearMe, screenClass);
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(screen.getString(R.string.no_internet), shadowOf(error).getMessage());
			UserSteps.tap(error.getButton(AlertDialog.BUTTON_POSITIVE));
			assertTrue(screen.isFinishing());
		}
	}
}
