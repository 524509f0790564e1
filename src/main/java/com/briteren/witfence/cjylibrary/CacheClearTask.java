/*
 * Runnable that calls the downloader's clearCache when run, so clearing can be handed to anything
 * that runs Runnables.
 */
package com.briteren.witfence.cjylibrary;

class CacheClearTask implements Runnable {
    final ImageDownloader downloader;
    CacheClearTask(ImageDownloader downloader) {
        this.downloader = downloader;
    }

    public void run() {
        downloader.clearCache();
    }
}
