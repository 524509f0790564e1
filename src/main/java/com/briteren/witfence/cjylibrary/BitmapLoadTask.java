/*
 * Downloads one bitmap off the UI thread through the shared ImageDownloader, stores it in the
 * downloader's memory cache and then shows it in an ImageView. The execute argument is the URL,
 * which doInBackground passes to loadBitmap, and onPostExecute hands the result to showBitmap.
 * When the downloader's progressDialogEnabled flag is set, a dialog is opened in onPreExecute and
 * dismissed in showBitmap.
 */
package com.briteren.witfence.cjylibrary;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BitmapLoadTask extends AsyncTask {
	private ProgressDialog progressDialog;
    final ImageDownloader downloader;
    
    /**
     * A weak reference, so a pending download does not keep the view alive; get() returns null
     * once the view is collected.
     */
    private final WeakReference<ImageView> imageViewRef;
    String url;
    
    public BitmapLoadTask(ImageDownloader downloader, ImageView imageView) {
    	this.downloader = downloader;
        imageViewRef = new WeakReference<ImageView>(imageView);
    }


    protected Bitmap loadBitmap(String... url) {
    	Log.d("CJY_ImageDownloader", "doInBackground");
    	this.url = url[0];
    	Bitmap bitmap = downloader.downloadBitmap(this.url);
    	return bitmap;
    	}

    protected void showBitmap(Bitmap bitmap) {
    	if(downloader.progressDialogEnabled){
    		progressDialog.dismiss();	
    	}
    	
    	Log.d("CJY_ImageDownloader", "onPostExecute start");
        if (isCancelled()) {
                bitmap = null;                
        }
        // A cancelled task still writes an entry, with a null bitmap, under its URL.
        downloader.putMemoryCache(url, bitmap);

        if (imageViewRef != null) {
                ImageView imageView = imageViewRef.get();
                BitmapLoadTask task = ImageDownloader.getBitmapDownloaderTask(imageView);
                // The bitmap is set only if this task is still the one the view points to, so a
                // slower, stale download cannot overwrite a newer image. In any mode other than
                // CORRECT, it is set regardless.
                if (imageView != null && ((this == task) || (downloader.mode != ImageDownloader.Mode.CORRECT))) {
                    imageView.setImageBitmap(bitmap);
                }

        }		
    }
    
    @Override
    protected Object doInBackground(Object... url) {
    	return(loadBitmap((String) url[0]));
    }
    

    @Override
    protected void onPostExecute(Object bitmap) {
        showBitmap((Bitmap) bitmap);
    }

    @Override
    protected void onPreExecute() {
    	if(downloader.progressDialogEnabled){ 
	    	progressDialog = new ProgressDialog(downloader.context);
	    	progressDialog.setMessage("Loading...");
	    	progressDialog.show();
    	}
		super.onPreExecute();  
	}

}
