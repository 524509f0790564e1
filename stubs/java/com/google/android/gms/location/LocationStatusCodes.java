/*
 * Stand-in for Play services' location status codes (the location client of its era can't be had).
 */
package com.google.android.gms.location;

/**
 * Holds only SUCCESS, unlike Play services' fuller code set.
 */
public final class LocationStatusCodes {
	public static final int SUCCESS = 0;

	private LocationStatusCodes() {
	}
}
