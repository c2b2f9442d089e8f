// Stand-in for Google Play Services' maps (not served by any registry): what
// GoogleMap.getCameraPosition() returns.
package com.google.android.gms.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
