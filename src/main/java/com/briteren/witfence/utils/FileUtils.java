/*
 * Stateless file helper that appends lines to files in a fixed hidden folder on external storage.
 */
package com.briteren.witfence.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends status and error lines to text files in the SDK's .WitfenceSDK folder on external
 * storage.
 */
public class FileUtils {

    /**
     * Private so the class is used only through its static method.
     */
    private FileUtils() {
    }

    /**
     * Appends text as one line to the named file, creating the folder and the file when missing.
     */
    public static void writeFile(String fileName, String text) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/.WitfenceSDK/");
        // The result of mkdirs is ignored; a folder that could not be made shows up later as the
        // IOException from FileWriter.
        dir.mkdirs();
        try {
            // The second argument opens the file in append mode, so earlier lines are kept.
            FileWriter writer = new FileWriter(new File(dir, fileName), true);
            writer.write(text + "\n");
            writer.close();
        } catch (IOException e) {
            // Write failures are only logged; callers never see an exception.
            Log.e("FileUtils", "write " + fileName, e);
        }
    }
}
