/*
 * Covers the map panel. VIEW MAP and HIDE MAP add and remove the map fragment in R.id.map, move
 * the calendar down by MAIN_TOP and back, and each starts REFRESH. Location fixes add markers and
 * move the camera. Whether Play Services are present depends on installing, or not installing, a
 * package named com.google.android.gms.
 */
package com.velnoro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTestBase {
	private ViewGroup mapPlace() {
		return (ViewGroup) app.findViewById(R.id.map);
	}

	@Test
	public void viewMapShowsTheMapAboveTheCalendarAndHideMapHidesIt() {
		start();
		tap("VIEW MAP");
		assertNotNull(label("HIDE MAP"));
		assertEquals(1, mapPlace().getChildCount());
		ViewGroup fragmentView = (ViewGroup) mapPlace().getChildAt(0);
		assertEquals("MAP", ((TextView) fragmentView.getChildAt(0)).getText().toString());
		assertEquals(VELNORO.MAIN_TOP, ((FrameLayout.LayoutParams) app.MainLayout.getLayoutParams()).topMargin);
		Intent refresh = shadowOf(app).getNextStartedActivity();
		assertEquals(REFRESH.class.getName(), refresh.getComponent().getClassName());
		// REFRESH calls finish() in onCreate, so it is finishing as soon as create() returns.
		assertTrue(Robolectric.buildActivity(REFRESH.class, refresh).create().get().isFinishing());

		tap("HIDE MAP");
		assertNotNull(label("VIEW MAP"));
		assertEquals(0, mapPlace().getChildCount());
		assertEquals(0, ((FrameLayout.LayoutParams) app.MainLayout.getLayoutParams()).topMargin);
		assertEquals(REFRESH.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static Location fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Stamped with the current elapsed-realtime nanos, as a new fix would be.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	@Test
	public void eachFixPutsAMarkerOnTheShownMapAndZoomsOnTheFirstOnly() {
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		// GooglePlayServicesUtil looks only for this package, so installing it makes the
		// connection succeed and toast Connected.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
		start();
		assertEquals("Connected", ShadowToast.getTextOfLatestToast());
		tap("VIEW MAP");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// This is the static field that newProcess() sets to null before each test; it holds the
		// fragment once VIEW MAP has run.
		GoogleMap map = VELNORO.mapFragment.getMap();

		shadowOf(lm).simulateLocation(fix(55.7, 37.6));
		idle();
		assertEquals(55.7, map.getMarkers().get(0).getPosition().latitude, 0);
		assertEquals(37.6, map.getCameraPosition().target.longitude, 0);
		assertEquals(20, map.getCameraPosition().zoom, 0);
		assertEquals("LATITUDE:55.7\nLONGITUDE:37.6\nZOOM:20.0 [20.0]", ShadowToast.getTextOfLatestToast());

		tap("HIDE MAP"); // zoomed out by hand: no second zoom
		// Zoom 5 is set by hand while the map is hidden; the next fix must keep it and move only
		// the target.
		map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(5));
		tap("VIEW MAP");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the request's interval
		shadowOf(lm).simulateLocation(fix(59.9, 30.3));
		idle();
		// The first fix's marker is kept, so each fix adds one.
		assertEquals(2, map.getMarkers().size());
		assertEquals(59.9, map.getCameraPosition().target.latitude, 0);
		assertEquals(5, map.getCameraPosition().zoom, 0);

		// Once the activity is paused and stopped, a further fix must add no marker.
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		shadowOf(lm).simulateLocation(fix(1, 2));
		idle();
		assertEquals(2, map.getMarkers().size());
	}

	@Test
	public void withoutPlayServicesTheConnectionFailsWithItsCode() {
		start();
		// Without the package the availability check gives SERVICE_MISSING, whose code 1 the toast
		// shows.
		assertEquals("CONNECTION FAILED: #1", ShadowToast.getTextOfLatestToast());
	}
}
