/*
 * The data-access contract for SimpleGeofence records: insert, update, delete, list, look up by
 * id, and conversions to and from ContentValues and Cursor rows. Callers get an implementation
 * through Factory.get, which wraps the context's ContentResolver in a ContentProviderUtilsImpl.
 */
package com.briteren.witfence.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.briteren.witfence.object.SimpleGeofence;

import java.util.ArrayList;

public interface ContentProviderUtils {
	  /**
     * Saves an item of SimpleGeofence to the provider.
     */
    public Uri insertSimpleGeofence(SimpleGeofence geofence);
    
    public void updateSimpleGeofence(SimpleGeofence geofence);
    public void deleteSimpleGeofence(SimpleGeofence geofence);
    public ArrayList getList();
    public SimpleGeofence getById(long id);
    /**
     * Creates a ContentValues object from a SimpleGeofence instance.
     */
    public ContentValues createContentValues(SimpleGeofence geofence);
    
    /**
     * Creates a SimpleGeofence object from the current row in a Cursor.
     */
    public SimpleGeofence createSimpleGeofence(Cursor cursor);

    public static class Factory {
       /**
        * Static and replaceable; every call to get goes through whichever Factory is current.
        */
       private static Factory instance = new Factory();

       public static ContentProviderUtils get(Context context) {
          return(instance.newForContext(context));
       }

       public static Factory getInstance() {
          return instance;
       }

       /**
        * Swaps the factory for all later get calls; a subclass can override newForContext to
        * return a different implementation.
        */
       public static void overrideInstance(Factory instance) {
          Factory.instance = instance;
       }

       /**
        * Creates a new implementation on each call; nothing is cached per context.
        */
       protected ContentProviderUtils newForContext(Context context) {
          return(new ContentProviderUtilsImpl(context.getContentResolver()));
       }
    }

}
