// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map that may answer taps. */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) { }

	/** Returns true when this overlay handled the tap. */
	public boolean onTap(GeoPoint point, MapView mapView) { return false; }
}
