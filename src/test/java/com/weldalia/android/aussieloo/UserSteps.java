/*
 * Shared test helpers that drive the app through its views and the main looper. acceptLicence is
 * the usual first step: it clears the geocoder places, starts AussieLoo, taps Accept and blocks
 * until the database load has finished. open then clicks a main-screen button and builds the
 * requested activity from the recorded intent. Because the database load runs on its own thread,
 * waitFor alternates idling the main looper with short real sleeps.
 */
package com.weldalia.android.aussieloo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.GeocoderStandIn;

/** What a user does, as the tests repeat it: start the app, accept the licence, tap buttons and the map. */
final class UserSteps {
	/**
	 * Central Sydney in microdegrees, the point most tests search around.
	 */
	static final GeoPoint SYDNEY = new GeoPoint(-33868800, 151209300);

	/** Runs the main looper until the condition holds, while other threads do their work. */
	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		// Uses real wall time, since other threads run in real time while the paused looper moves
		// only when idled.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Starts AussieLoo, accepts the licence and waits until the toilet database is loaded. */
	static AussieLoo acceptLicence() throws InterruptedException {
		// Places added with addPlace persist across tests in the static list, so they are cleared
		// first.
		GeocoderStandIn.reset();
		AussieLoo main = Robolectric.buildActivity(AussieLoo.class).setup().get();
		EulaHelper.eulaDialog.findViewById(R.id.Accept).performClick();
		waitForDatabaseLoad();
		return main;
	}

	/** Waits until the progress dialog is gone and the load thread, which closes the database last, has ended. */
	static void waitForDatabaseLoad() throws InterruptedException {
		waitFor(() -> !EulaHelper.progressDialog.isShowing(), 20000);
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof DatabaseLoadThread) thread.join(20000);
	}

	/** Taps a main screen button and starts the screen it asks for. */
	static <T extends Activity> T open(AussieLoo main, int button, Class<T> screen) {
		main.findViewById(button).performClick();
		// The intent is only recorded, not launched, so the screen is built by hand from it.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A tablet with Wi-Fi off: it has no mobile network at all. */
	static void noNetwork() {
		ConnectivityManager connMgr = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// These settings leave both checks failing: GeoLocalisation's mobile or Wi-Fi check and
		// GeocoderStandIn's active-network check.
		shadowOf(connMgr).setActiveNetworkInfo(null);
		shadowOf(connMgr).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connMgr).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** Taps the map at a pixel: twice quickly for a double tap, once for a tap, which counts after the double tap timeout. */
	static void tap(MapView mapView, int x, int y, int times) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < times; i++, t += 150) {
			mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		// 400 ms is longer than Android's 300 ms double-tap timeout, so a lone tap is confirmed as
		// a single tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	static void tap(View view) {
		view.performClick();
		// Idling runs whatever the click posted, such as showing a dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
