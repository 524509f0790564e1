/*
 * Constants shared by the geofence classes, with no state or behaviour of their own.
 */
package com.briteren.witfence.utils;

/**
 * Constants shared by the geofence requester, remover and transition service.
 */
public class GeofenceUtils {

    /** Joins the names of the triggering geofences. */
    public static final String GEOFENCE_ID_DELIMITER = ",";

    /** How GeofenceRemover removes: by the request PendingIntent or by a list of ids. */
    public enum REMOVE_TYPE {
        INTENT, LIST
    }
}
