// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
// It draws no map tiles: a plain background with the overlays on it.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	static final int MAX_ZOOM = 21;
	int zoomLevel = 1;
	GeoPoint center = new GeoPoint(0, 0);
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private ZoomControls zoomControls;
	private final GestureDetector tapDetector;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) { return true; }

			/** A single tap, not part of a double tap, goes to the overlays, last first, until one handles it. */
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				GeoPoint point = projection.fromPixels((int) e.getX(), (int) e.getY());
				List<Overlay> snapshot = new ArrayList<Overlay>(overlays);
				for (int i = snapshot.size() - 1; i >= 0; i--)
					if (snapshot.get(i).onTap(point, MapView.this)) return true;
				return false;
			}
		});
	}

	/** The live list of overlays, drawn in order and tapped last first. */
	public List<Overlay> getOverlays() { return overlays; }

	public MapController getController() { return controller; }

	public Projection getProjection() { return projection; }

	public GeoPoint getMapCenter() { return center; }

	public int getZoomLevel() { return zoomLevel; }

	public boolean isSatellite() { return satellite; }

	public void setSatellite(boolean on) { satellite = on; }

	/**
	 * Ignored in this stub; the add-on shows street view coverage on the map.
	 */
	public void setStreetView(boolean on) { }

	public android.view.View getZoomControls() {
		if (zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(v -> controller.setZoom(zoomLevel + 1));
			zoomControls.setOnZoomOutClickListener(v -> controller.setZoom(zoomLevel - 1));
		}
		return zoomControls;
	}

	public void setBuiltInZoomControls(boolean on) {
		getZoomControls();
		if (on && zoomControls.getParent() == null)
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		else if (!on) removeView(zoomControls);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(60, 80, 60) : Color.rgb(238, 234, 222));
		// Each overlay is drawn once with shadow false; the add-on's MapView also makes a shadow
		// pass first.
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) overlay.draw(canvas, this, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only single taps are used, so dragging does not pan, unlike the add-on's MapView.
		tapDetector.onTouchEvent(event);
		return true;
	}
}
