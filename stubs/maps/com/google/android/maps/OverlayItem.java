// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

/** One marked point of an ItemizedOverlay. */
public class OverlayItem {
	private final GeoPoint point;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		// The title is dropped; the add-on keeps it for getTitle.
		this.snippet = snippet;
	}

	public GeoPoint getPoint() { return point; }

	public String getSnippet() { return snippet; }
}
