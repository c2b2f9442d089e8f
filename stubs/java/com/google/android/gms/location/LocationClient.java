// Stand-in for Google Play Services' fused location client (not served by any registry): the
// members VELNORO calls. The fixes come from Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {
	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private final Map<LocationListener, android.location.LocationListener> listeners =
			new HashMap<LocationListener, android.location.LocationListener>();

	public LocationClient(Context context, ConnectionCallbacks callbacks,
			OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	/**
	 * Calls back at once, on the calling thread and with a null bundle, whereas the Play Services
	 * client connects asynchronously and reports the connection later.
	 */
	public void connect() {
		int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (ConnectionResult.SUCCESS == code)
			callbacks.onConnected(null);
		else
			failedListener.onConnectionFailed(new ConnectionResult(code));
	}

	public void disconnect() {
		for (android.location.LocationListener l : listeners.values())
			locationManager().removeUpdates(l);
		listeners.clear();
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		listeners.put(listener, forward);
		// Only high-accuracy priority uses the GPS provider, and every other priority uses the
		// network provider; the fastest interval is ignored, unlike the fused provider.
		String provider = (LocationRequest.PRIORITY_HIGH_ACCURACY == request.priority)
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		locationManager().requestLocationUpdates(provider, request.interval, 0, forward,
				Looper.getMainLooper());
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
