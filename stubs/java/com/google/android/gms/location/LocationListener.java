/*
 * Stand-in for Play services' location listener (the location client of its era can't be had).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
