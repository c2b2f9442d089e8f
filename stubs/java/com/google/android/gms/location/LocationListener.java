// Stand-in for Google Play Services (not served by any registry): the members VELNORO calls.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
