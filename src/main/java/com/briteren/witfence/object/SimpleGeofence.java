/*
 * Carries one geofence's id, centre, radius, name, transition mask and lifetime as plain mutable
 * fields, and converts them into a Play Services Geofence through toGeofence. Setters do no
 * validation, so the values must suit Geofence.Builder by the time toGeofence is called. The name
 * is stored but not passed into the built Geofence.
 */
package com.briteren.witfence.object;

import com.google.android.gms.location.Geofence;

public class SimpleGeofence {
    private long id;
    private double latitude;
    private double longitude;
    private String name;
    private float radius;
    /**
     * Bit mask of Geofence transition constants, for example ENTER combined with EXIT.
     */
    private int transitionType;
    /**
     * Milliseconds until the fence expires, passed straight to setExpirationDuration.
     */
    private long expirationDuration;

    public long getExpirationDuration() {
        return this.expirationDuration;
    }

    public long getId() {
        return this.id;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getName() {
        return this.name;
    }

    public float getRadius() {
        return this.radius;
    }

    public int getTransitionType() {
        return this.transitionType;
    }

    public void setExpirationDuration(long expirationDuration) {
        this.expirationDuration = expirationDuration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setTransitionType(int transitionType) {
        this.transitionType = transitionType;
    }

    /**
     * The numeric id becomes the string request id, so id 42 gives "42"; Geofence.Builder.build
     * rejects a transition mask of zero.
     */
    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(Long.toString(id))
                .setTransitionTypes(transitionType)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(expirationDuration)
                .build();
    }
}
