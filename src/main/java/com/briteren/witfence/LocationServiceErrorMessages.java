/*
 * Maps integer location-service error codes to constant name strings and returns "UNKNOWN" for any
 * code outside 1 to 11; the context's resources are fetched but never used.
 */
package com.briteren.witfence;

import android.content.Context;

public class LocationServiceErrorMessages {
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private LocationServiceErrorMessages() {
    }

    public static String getErrorString(Context context, int errorCode) {
        context.getResources();
        // For example, 7 gives "NETWORK_ERROR", while 0 or 12 fall through to "UNKNOWN".
        switch (errorCode) {
            case 1:
                return "SERVICE_MISSING";
            case 2:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3:
                return "SERVICE_DISABLED";
            case 4:
                return "SIGN_IN_REQUIRED";
            case 5:
                return "INVALID_ACCOUNT";
            case 6:
                return "RESOLUTION_REQUIRED";
            case 7:
                return "NETWORK_ERROR";
            case 8:
                return "INTERNAL_ERROR";
            case 9:
                return "SERVICE_INVALID";
            case 10:
                return "DEVELOPER_ERROR";
            case 11:
                return "LICENSE_CHECK_FAILED";
        }
        return "UNKNOWN";
    }
}
