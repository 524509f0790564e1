/*
 * LinkedHashMap from URL to bitmap that keeps at most 10 entries. With accessOrder true, the
 * eldest entry is the least recently used one. Entries pushed out are not lost but moved into
 * ImageDownloader.softCache as SoftReferences, which the garbage collector may clear.
 */
package com.briteren.witfence.cjylibrary;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class LruMemoryCache extends LinkedHashMap<String, Bitmap> {
    final ImageDownloader downloader;
    LruMemoryCache(ImageDownloader downloader, int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
        this.downloader = downloader;
    }
    
    
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> evictedEntry){
    	// For example, the put that makes the size 11 moves the eldest entry into softCache and
    	// returns true, and LinkedHashMap then removes it, bringing the size back to 10.
    	int evictionLimit = 10;
        boolean result = false;
        if (size() > evictionLimit) {
                // move the least recently used entry to the SoftReference cache
           ImageDownloader.softCache.put(evictedEntry.getKey(), new SoftReference<Bitmap>(evictedEntry.getValue()));
           result = true;
        }
        return(result);
     }
}
