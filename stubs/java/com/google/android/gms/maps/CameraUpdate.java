// Stand-in for Google Play Services' maps (not served by any registry): the members VELNORO calls.
// An update moves the camera's target, or sets its zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	private final LatLng target;
	private final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition position) {
		return new CameraPosition(null != target ? target : position.target,
				null != zoom ? zoom : position.zoom);
	}
}
