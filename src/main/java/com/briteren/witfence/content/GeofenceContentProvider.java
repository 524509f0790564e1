/*
 * Exposes the single simple_geofence SQLite table through two URI shapes: the whole table, or one
 * row addressed by a trailing numeric id. UriMatcher codes are GeofenceTable ordinals, so match
 * turns a URI straight back into the enum constant. where and whereArgs add an "_id = ?" clause
 * for row URIs, which lets query, update and delete share one code path. Any URI the matcher does
 * not know throws before the database is touched.
 */
package com.briteren.witfence.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.briteren.witfence.StaticFunction;

/**
 * Serves GeofenceDbHelper's simple_geofence table. Its authority is the app's package name plus
 * ".geofence", as the manifest registers it.
 */
public class GeofenceContentProvider extends ContentProvider {
    /**
     * Serves as both the table name and the URI path segment.
     */
    static final String TABLE = "simple_geofence";

    private GeofenceDbHelper dbHelper;
    private UriMatcher uriMatcher;

    /** Valid once GeofenceDbHelper has stored the package name, which onCreate does. */
    static Uri contentUri() {
        return Uri.parse("content://" + StaticFunction.PACKAGE_NAME + ".geofence/" + TABLE);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new GeofenceDbHelper(getContext());
        // The authority is taken from contentUri, so it follows PACKAGE_NAME. That is why the
        // helper is created first.
        String authority = contentUri().getAuthority();
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // NO_MATCH is -1 and ordinals start at 0, so a real match never collides with the no-match
        // code.
        uriMatcher.addURI(authority, TABLE, GeofenceTable.SIMPLE_GEOFENCE.ordinal());
        uriMatcher.addURI(authority, TABLE + "/#", GeofenceTable.SIMPLE_GEOFENCE_ID.ordinal());
        return true;
    }

    private GeofenceTable match(Uri uri) {
        int code = uriMatcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Inverse of the ordinal codes registered in onCreate.
        return GeofenceTable.values()[code];
    }

    /** A row URI narrows the selection to its id, passed as a parameter. */
    private String where(Uri uri, String selection) {
        // For ".../simple_geofence/5" with a null selection this yields "_id = ?", because
        // concatenateWhere returns the second part when the first is empty; with "name = ?" it
        // yields "(name = ?) AND (_id = ?)".
        return match(uri) == GeofenceTable.SIMPLE_GEOFENCE ? selection
                : DatabaseUtils.concatenateWhere(selection, "_id = ?");
    }

    private String[] whereArgs(Uri uri, String[] selectionArgs) {
        // The id from the last path segment is appended after the caller's arguments, so it lines
        // up with the "_id = ?" placeholder that where adds last.
        return match(uri) == GeofenceTable.SIMPLE_GEOFENCE ? selectionArgs
                : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // where and whereArgs each call match, so an unknown URI throws IllegalArgumentException
        // before any query runs.
        return dbHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Directory type for the table URI, item type for a row URI; unknown URIs throw here too.
        return match(uri) == GeofenceTable.SIMPLE_GEOFENCE
                ? "vnd.android.cursor.dir/vnd.witfence.simple_geofence"
                : "vnd.android.cursor.item/vnd.witfence.simple_geofence";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Called only to reject unknown URIs. A row URI is accepted but its id is ignored, so the
        // new row's id comes from the values or from the database.
        match(uri);
        long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which becomes a null URI for the caller.
        return id < 0 ? null : ContentUris.withAppendedId(contentUri(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed; 0 when the id or selection matches nothing.
        return dbHelper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
    }
}
