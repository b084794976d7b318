// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Items drawn with one marker, whose bounds are placed relative to each item's point. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) { this.defaultMarker = defaultMarker; }

	/** Puts the bottom centre of the marker on the point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Rereads the items through size() and createItem(). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) items.add(createItem(i));
	}

	/** The add-on moves or clears (-1) its focused item here; the stand-in keeps no focus. */
	protected void setLastFocusedIndex(int lastFocusedIndex) { }

	protected boolean onTap(int index) { return false; }

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tapped = mapView.getProjection().toPixels(point, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
			if (defaultMarker.getBounds().contains(tapped.x - p.x, tapped.y - p.y)) return onTap(i);
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing here, while the add-on's ItemizedOverlay draws each
		// marker's shadow in it.
		if (shadow) return;
		for (Item item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
