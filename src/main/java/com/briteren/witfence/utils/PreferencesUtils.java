/*
 * Reads and writes boolean settings in the private SharedPreferences file named SettingsActivity,
 * each key given as a string resource id resolved through getKey. Reads catch any exception and
 * return the caller's default; writes save with apply and let exceptions propagate.
 */
package com.briteren.witfence.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class provides easy access to application SharedPreferences.
 */
public class PreferencesUtils {

    public static final boolean ALLOW_ACCESS_DEFAULT = true;

    private PreferencesUtils() {
        // Empty to prevent instantiation.
    }

    /**
     * A missing key or an unknown resource id both return defaultValue, since the lookup throws
     * inside the try.
     */
    public static boolean getBoolean(Context context, int keyId, boolean defaultValue) {
        boolean result = defaultValue;

        try {
            SharedPreferences preferences = context.getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE);
            result = preferences.getBoolean(getKey(context, keyId), defaultValue);
        }
        catch (Exception e) {
        	e.printStackTrace();
        }

        return result;
    }

    public static String getKey(Context context, int keyId) {
        return context.getString(keyId);
    }

    /**
     * An unknown keyId throws Resources.NotFoundException here, since nothing catches it.
     */
    public static void setBoolean(Context context, int keyId, boolean value) {
        SharedPreferences preferences =
                context.getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(getKey(context, keyId), value);

        editor.apply();
    }
}
