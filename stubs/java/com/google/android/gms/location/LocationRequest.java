// Stand-in for Google Play Services (not served by any registry): the members VELNORO calls.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority;
	long interval;
	long fastestInterval;

	/**
	 * Fields start at zero here; the real create() defaults to balanced priority.
	 */
	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		this.fastestInterval = millis;
		return this;
	}
}
