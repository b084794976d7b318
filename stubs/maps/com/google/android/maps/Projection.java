// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Web Mercator over 256-pixel tiles, the world being 256 * 2^zoom pixels wide, with the map's
 * centre at the middle of the view.
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) { this.mapView = mapView; }

	private double worldSize() { return 256.0 * (1 << mapView.getZoomLevel()); }

	private double worldX(double longitude) { return (longitude + 180) / 360 * worldSize(); }

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		double wx = worldX(c.getLongitudeE6() / 1E6) + x - mapView.getWidth() / 2.0;
		double wy = worldY(c.getLatitudeE6() / 1E6) + y - mapView.getHeight() / 2.0;
		double longitude = wx / worldSize() * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
		return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) out = new Point();
		GeoPoint c = mapView.getMapCenter();
		out.x = (int) Math.round(worldX(in.getLongitudeE6() / 1E6) - worldX(c.getLongitudeE6() / 1E6) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in.getLatitudeE6() / 1E6) - worldY(c.getLatitudeE6() / 1E6) + mapView.getHeight() / 2.0);
		return out;
	}
}
