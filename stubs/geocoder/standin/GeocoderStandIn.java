// Stand-in for the geocoding server behind android.location.Geocoder, which can't be had here:
// a Robolectric shadow of Geocoder, applied to every test by robolectric.properties. It knows only
// the places that the run or test gives it through addPlace.
package standin;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeocoderStandIn {
	/** How far from a place a coordinate may be and still be told its address. */
	static final float NEARBY_METRES = 300;
	private static final List<Address> places = new ArrayList<Address>();

	public static void addPlace(String addressLine, String countryName, double latitude, double longitude) {
		Address place = new Address(Locale.getDefault());
		place.setAddressLine(0, addressLine);
		place.setCountryName(countryName);
		place.setLatitude(latitude);
		place.setLongitude(longitude);
		places.add(place);
	}

	/** Forgets every place; Robolectric does not reset a shadow given by robolectric.properties. */
	public static void reset() { places.clear(); }

	/** The places whose address text holds the name, ignoring case. */
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		// Unlike Android's Geocoder, which throws IllegalArgumentException for a null name, this
		// stub fails with a NullPointerException at trim.
		checkNetwork();
		String name = locationName.trim().toLowerCase(Locale.ROOT);
		List<Address> found = new ArrayList<Address>();
		for (Address place : places) {
			StringBuilder text = new StringBuilder();
			for (int i = 0; i <= place.getMaxAddressLineIndex(); i++) text.append(place.getAddressLine(i)).append('\n');
			if (!name.isEmpty() && found.size() < maxResults && text.toString().toLowerCase(Locale.ROOT).contains(name)) found.add(place);
		}
		return found;
	}

	/** The nearest places within NEARBY_METRES, nearest first. */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		// Unlike Android's Geocoder, which throws IllegalArgumentException for latitudes outside
		// -90 to 90 or longitudes outside -180 to 180, this stub does not check them.
		checkNetwork();
		List<Address> found = new ArrayList<Address>();
		for (Address place : places)
			if (distance(place, latitude, longitude) <= NEARBY_METRES) found.add(place);
		found.sort(Comparator.comparingDouble(place -> distance(place, latitude, longitude)));
		return found.subList(0, Math.min(maxResults, found.size()));
	}

	private static float distance(Address place, double latitude, double longitude) {
		float[] metres = new float[1];
		Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), metres);
		return metres[0];
	}

	private static void checkNetwork() throws IOException {
		ConnectivityManager connMgr = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo active = connMgr.getActiveNetworkInfo();
		if (active == null || !active.isConnected()) throw new IOException("No network to reach the geocoder");
	}
}
