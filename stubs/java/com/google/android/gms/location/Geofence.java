/*
 * Stand-in for Play services' Geofence (the location client of its era can't be had): a circle
 * with the transitions it reports, kept until its expiration passes.
 */
package com.google.android.gms.location;

public interface Geofence {
	int GEOFENCE_TRANSITION_ENTER = 1;
	int GEOFENCE_TRANSITION_EXIT = 2;

	String getRequestId();

	final class Builder {
		private String requestId;
		private int transitionTypes;
		private double latitude, longitude;
		private float radius;
		private long expirationDuration;

		public Builder setRequestId(String requestId) {
			this.requestId = requestId;
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			this.transitionTypes = transitionTypes;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.radius = radius;
			return this;
		}

		/** Milliseconds from registration; a negative value never expires. */
		public Builder setExpirationDuration(long expirationDuration) {
			this.expirationDuration = expirationDuration;
			return this;
		}

		public Geofence build() {
			return new CircularGeofence(requestId, transitionTypes, latitude, longitude, radius,
					expirationDuration);
		}
	}
}

final class CircularGeofence implements Geofence {
	final String requestId;
	final int transitionTypes;
	final double latitude, longitude;
	final float radius;
	final long expirationDuration;

	CircularGeofence(String requestId, int transitionTypes, double latitude, double longitude,
			float radius, long expirationDuration) {
		this.requestId = requestId;
		this.transitionTypes = transitionTypes;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.expirationDuration = expirationDuration;
	}

	@Override
	public String getRequestId() {
		return requestId;
	}
}
