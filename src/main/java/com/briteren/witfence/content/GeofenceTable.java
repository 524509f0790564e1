/*
 * Declares two package-private enum constants, SIMPLE_GEOFENCE and SIMPLE_GEOFENCE_ID, with no
 * fields or behaviour.
 */
package com.briteren.witfence.content;

enum GeofenceTable {
    SIMPLE_GEOFENCE,
    SIMPLE_GEOFENCE_ID;
}
