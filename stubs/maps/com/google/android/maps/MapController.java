// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

/** Moves and zooms its MapView; both take effect at once. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) { this.mapView = mapView; }

	public int setZoom(int zoomLevel) {
		mapView.zoomLevel = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return mapView.zoomLevel;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}
