/*
 * Opens or creates a SQLite database file named geofence.db at schema version 1 and defines one
 * table for stored geofences. Building the helper also records the package name through a static
 * helper, before any database is opened. onCreate runs when the file is first created; onUpgrade
 * only logs the version change and alters no tables.
 */
package com.briteren.witfence.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.briteren.witfence.StaticFunction;

class GeofenceDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "geofence.db";
    private static final int DB_VERSION = 1;

    public GeofenceDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        StaticFunction.setPackageName(context);
        Log.i("contentpro", "1");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps the statement harmless if the table is already present.
        String query = "CREATE TABLE IF NOT EXISTS simple_geofence (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "latitude INTEGER," +
                "longitude INTEGER," +
                "name TEXT," +
                "radius INTEGER," +
                "expirationDuration INTEGER," +
                "transitionType INTEGER);";

        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VERSION reaches this method, which logs both numbers and leaves the existing
        // schema and rows untouched.
        Log.i("***> Database upgrade", "old version: " + oldVersion + ", new version: " + newVersion);
    }
}
