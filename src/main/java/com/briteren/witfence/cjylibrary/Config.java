/*
 * Timeout constants plus storage directory lookups; tempDir and inTempDir are computed on the
 * first call, created if missing, and kept in static fields, while getCacheDir recomputes its path
 * on every call.
 */
package com.briteren.witfence.cjylibrary;

import android.content.Context;

import java.io.File;

public class Config {

    public static final int CONNECTION_TIMEOUT = 30000;
    public static final int SO_TIMEOUT = 30000;
    /**
     * Twice the connection timeout, 60000 ms.
     */
    public static final int SO_COMICS_TIMEOUT = CONNECTION_TIMEOUT * 2;

    private static String tempDir = null;
    private static String inTempDir = null;
    private static String cacheDir = null;

    public static String getCacheDir(Context c) {
        cacheDir = c.getCacheDir().getAbsolutePath();
        return cacheDir;
    }

    public static String getInTempDir(Context c) {

        try {
            // The first call fixes the path; later calls ignore the Context passed in.
            if (inTempDir == null) {
                inTempDir = c.getFilesDir().getAbsoluteFile().getAbsolutePath();
                File file = new File(inTempDir);
                if (!file.exists()) file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inTempDir;
    }

    public static String getTempDir(Context c) {

        try {
            if (tempDir == null) {
                // Unlike the other paths, this one ends with a slash, so callers can append file
                // names directly.
                tempDir = c.getCacheDir().getAbsolutePath() + "/test/";
                File file = new File(tempDir);
                if (!file.exists()) file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempDir;
    }

}
