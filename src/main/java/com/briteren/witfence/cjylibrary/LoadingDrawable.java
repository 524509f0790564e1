/*
 * A black placeholder drawable that weakly holds the BitmapLoadTask loading into a view, so the
 * task can be looked up from the drawable; getTask returns null once the task is collected.
 */
package com.briteren.witfence.cjylibrary;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

class LoadingDrawable extends ColorDrawable {
    private final WeakReference<BitmapLoadTask> taskRef;
    
    public LoadingDrawable(BitmapLoadTask bitmapDownloadTask) {
        super(Color.BLACK);
        taskRef = new WeakReference<BitmapLoadTask>(bitmapDownloadTask);
    }
    
    public BitmapLoadTask getTask() {
        return taskRef.get();
    }    
}
