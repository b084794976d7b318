/*
 * Map overlay of toilet markers that shows details when a marker is tapped. Markers live in items,
 * and each add or remove calls populate, which makes the base class re-read them through size and
 * createItem. With no destination set, a tap shows only the marker's snippet. With a destination,
 * it shows a Street View panel for that point, the snippets list and a directions button whose
 * listener reads origin and destination from this overlay.
 */
package com.weldalia.android.aussieloo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled") public class ToiletOverlay extends ItemizedOverlay
{
	private ArrayList items = new ArrayList();
	private MapView mapView;
	GeoPoint origin = null;
	GeoPoint destination = null;
	private ArrayList snippets = null;
	Activity activity = null;

	public ToiletOverlay(Drawable marker, Activity activity, MapView mapView, GeoPoint origin, GeoPoint destination, ArrayList snippets)
	{
		// boundCenterBottom anchors the bottom centre of the marker image on its map point.
		super(boundCenterBottom(marker));
		this.activity = activity;
		this.mapView = mapView;
		this.origin = origin;
		this.destination = destination;
		this.snippets = snippets;
	}
	
	public void addItem(OverlayItem item)
	{
		items.add(item);
		populate();
	}

	public void removeItem(OverlayItem item)
	{
		items.remove(item);
		// The focused index may lie past the shrunken list, so focus is cleared first.
		setLastFocusedIndex(-1);
		populate();
	}

	protected OverlayItem createItem(int i)
	{
		return((OverlayItem) items.get(i));
	}

	protected boolean onTap(int i)
	{
		OverlayItem item = (OverlayItem) items.get(i);
		if (destination == null)
		{
			new AlertDialog.Builder(mapView.getContext()).setMessage(item.getSnippet()).setPositiveButton(R.string.ok, null).show();
		}
		else
		{
			LayoutInflater inflater = LayoutInflater.from(activity);
			View v = inflater.inflate(R.layout.alert_dialog_layout, null);
			
			WebView wv = (WebView) v.findViewById(R.id.DialogWebView);
			WebSettings settings = wv.getSettings();
			// The page below builds the panorama in a script, so JavaScript must be on.
			settings.setJavaScriptEnabled(true);
			
			// The page loads the Maps JavaScript API and opens a Street View panorama at the
			// destination in decimal degrees, with a fixed starting heading, pitch and zoom.
			String javascript = "<!DOCTYPE html>" +
					"<html>" +
					"<head>" +
					"<meta charset='utf-8'>" + 
					"<title>Google Maps JavaScript API v3 Example: Street View Layer</title>" +
					"<script src='https://maps.googleapis.com/maps/api/js?v=3.exp&sensor=true'></script>" +
					"<script>" +
					"function initialize() {" +
					"var loo = new google.maps.LatLng(" + destination.getLatitudeE6() / 1E6 + "," + destination.getLongitudeE6() / 1E6 + ");" +
					"var panoramaOptions = {" +
					"position: loo," +
					"pov: {" +
					"heading: 34," +
					"pitch: 10," +
					"zoom: 1" +
					"}" +
					"};" +	
					"var panorama = new  google.maps.StreetViewPanorama(document.getElementById('pano'),panoramaOptions);" +
					"}; " + 
					"</script>" +
				
					"</head>" +
					"<body onload='initialize()'>" +
					"<div id='pano' style='width:100%; height:200px; padding:0; margin:0; -webkit-user-modify: read-write-plaintext-only; -webkit-tap-highlight-color:rgba(0,0,0,0)'></div>" + 
					"</body>" +
					"</html>";
			wv.loadDataWithBaseURL(null, javascript, "text/html", "utf-8", null);
			// Setting a WebViewClient keeps page navigation inside this WebView instead of passing
			// it to a browser.
			wv.setWebViewClient(new WebViewClient());

			// snippets must hold only CharSequence values, or toArray throws ArrayStoreException.
			CharSequence cs[] = new CharSequence[snippets.size()];
			cs = (CharSequence[]) snippets.toArray(cs);

			new AlertDialog.Builder(mapView.getContext()).setTitle(item.getSnippet())
							.setItems(cs, null).setPositiveButton(R.string.ok, null).setView(v)
							.setNeutralButton(R.string.get_directions, new DirectionsListener(this)).show();
		}
		// Returning true marks the tap as handled.
		return(true);
	}
	
	public int size()
	{
		return(items.size());
	}
	
}
