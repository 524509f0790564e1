/*
 * Maps SimpleGeofence objects to rows of the provider's simple_geofence table and back, using only
 * ContentResolver calls. Writes go through createContentValues and reads through
 * createSimpleGeofence, so both must use the same seven column names. Insert and list use the
 * table URI; update, delete and lookup use a row URI, which the provider narrows to one _id.
 */
package com.briteren.witfence.content;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.briteren.witfence.object.SimpleGeofence;

import java.util.ArrayList;

/**
 * ContentProviderUtils through a ContentResolver, against GeofenceContentProvider.
 */
class ContentProviderUtilsImpl implements ContentProviderUtils {
    private final ContentResolver contentResolver;

    ContentProviderUtilsImpl(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * For id 5 this appends "/5" to the table URI, which the provider matches as a single row.
     */
    private Uri rowUri(long id) {
        return ContentUris.withAppendedId(GeofenceContentProvider.contentUri(), id);
    }

    @Override
    public Uri insertSimpleGeofence(SimpleGeofence geofence) {
        // Returns the row URI the provider builds, whose last path segment is the new id, or null
        // when the database insert failed.
        return contentResolver.insert(GeofenceContentProvider.contentUri(), createContentValues(geofence));
    }

    @Override
    public void updateSimpleGeofence(SimpleGeofence geofence) {
        // No selection is passed; the row URI alone limits the update to this geofence's id. The
        // update writes every column, so unchanged fields are rewritten with their current values.
        contentResolver.update(rowUri(geofence.getId()), createContentValues(geofence), null, null);
    }

    @Override
    public void deleteSimpleGeofence(SimpleGeofence geofence) {
        // Removes only the row whose _id equals the geofence's id; an id with no row deletes
        // nothing.
        contentResolver.delete(rowUri(geofence.getId()), null, null);
    }

    @Override
    public ArrayList getList() {
        // Raw list holding SimpleGeofence items.
        ArrayList geofences = new ArrayList();
        // Ordered by _id ascending, with every column, because the projection is null.
        Cursor cursor = contentResolver.query(GeofenceContentProvider.contentUri(), null, null, null, "_id");
        while (cursor.moveToNext()) {
            geofences.add(createSimpleGeofence(cursor));
        }
        // Closed only after all rows are copied into objects, since those objects no longer depend
        // on the cursor.
        cursor.close();
        return geofences;
    }

    /**
     * Returns null when no row has this id.
     */
    @Override
    public SimpleGeofence getById(long id) {
        SimpleGeofence geofence = null;
        Cursor cursor = contentResolver.query(rowUri(id), null, null, null, null);
        // A row URI yields at most one row here; only the first row is read.
        if (cursor.moveToFirst()) {
            geofence = createSimpleGeofence(cursor);
        }
        cursor.close();
        return geofence;
    }

    /**
     * An id of 0 is left out, so the provider assigns the next one.
     */
    @Override
    public ContentValues createContentValues(SimpleGeofence geofence) {
        ContentValues values = new ContentValues();
        if (geofence.getId() != 0) {
            // An id other than 0 is written explicitly, so the row keeps the caller's id; the
            // tests insert fence 5 this way.
            values.put("_id", geofence.getId());
        }
        values.put("latitude", geofence.getLatitude());
        values.put("longitude", geofence.getLongitude());
        values.put("name", geofence.getName());
        values.put("radius", geofence.getRadius());
        values.put("expirationDuration", geofence.getExpirationDuration());
        values.put("transitionType", geofence.getTransitionType());
        return values;
    }

    @Override
    public SimpleGeofence createSimpleGeofence(Cursor cursor) {
        SimpleGeofence geofence = new SimpleGeofence();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
        // cursor, which a narrower projection would cause.
        geofence.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        geofence.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
        geofence.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
        geofence.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        geofence.setRadius(cursor.getFloat(cursor.getColumnIndexOrThrow("radius")));
        geofence.setExpirationDuration(cursor.getLong(cursor.getColumnIndexOrThrow("expirationDuration")));
        geofence.setTransitionType(cursor.getInt(cursor.getColumnIndexOrThrow("transitionType")));
        return geofence;
    }
}
