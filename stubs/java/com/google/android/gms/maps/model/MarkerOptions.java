// Stand-in for Google Play Services' maps (not served by any registry): the members VELNORO calls.
package com.google.android.gms.maps.model;

public class MarkerOptions {
	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
