/*
 * Shows a URL's bitmap in an ImageView. When enabled, a file in the app's files folder is tried
 * first, then an in-memory cache, then a static soft-reference cache, and finally the network.
 * Network loads go through startDownload, whose Mode picks either a blocking fetch on the calling
 * thread or a BitmapLoadTask. In CORRECT mode the view holds a LoadingDrawable that points at its
 * task, so a later request for the same view can cancel that task or keep it. downloadBitmap
 * fetches the image, may sample it down, and may save it as a PNG.
 */
package com.briteren.witfence.cjylibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloader {

	private boolean useBoundsCheck = true;
	private boolean saveToDisk = true;
	/**
	 * Holds the disk path built by the latest download call that had a non-null URL while disk
	 * caching was on.
	 */
	public static String PATH = "";
	private boolean cacheInCacheDir = false;
	
	private boolean diskCacheEnabled = true;
	boolean progressDialogEnabled = false;
	Mode mode = Mode.CORRECT;
	
	private final HashMap<String, Bitmap> memoryCache = new LruMemoryCache(this, 5, 0.75f, true);
	/**
	 * Static, so soft references are shared by every ImageDownloader instance, and clearCache
	 * empties it for all of them.
	 */
	static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(5);
	private final Handler handler = new Handler();
	private final Runnable cacheCleanupRunnable = new CacheClearTask(this);
	
	Context context;

	void putMemoryCache(String url, Bitmap bitmap) {
		if (bitmap != null)
			synchronized (memoryCache) {
				memoryCache.put(url, bitmap);
			}
	}

	/**
	 * A null URL clears the view; if the view is already loading this same URL, no new load
	 * starts.
	 */
	private void startDownload(String url, ImageView imageView) {

		if (url == null) {
			imageView.setImageDrawable(null);
			return;
		}

		if (cancelPotentialDownload(url, imageView)) {
			switch (mode) {
			case NO_ASYNC_TASK:
				// Runs on the calling thread, and putMemoryCache stores the bitmap only when it is
				// non-null.
				Bitmap bitmap = downloadBitmap(url);
				putMemoryCache(url, bitmap);
				imageView.setImageBitmap(bitmap);
				break;
			case NO_DOWNLOADED_DRAWABLE:
				imageView.setMinimumHeight(156);
				new BitmapLoadTask(this, imageView).execute(url);
				break;

			case CORRECT:
				// The LoadingDrawable links the view to its task; getBitmapDownloaderTask reads
				// that task back from the view later.
				BitmapLoadTask task = new BitmapLoadTask(this, imageView);
				LoadingDrawable loadingDrawable = new LoadingDrawable(task);
				imageView.setImageDrawable(loadingDrawable);
				imageView.setMinimumHeight(156);
				task.execute(url);
				break;
			}
		}
	}

	/**
	 * Returns null on a miss in both caches. A soft reference whose bitmap was reclaimed is
	 * removed, so it is not checked again.
	 */
	private Bitmap getCachedBitmap(String url) {
		synchronized (memoryCache) {
			Bitmap bitmap = memoryCache.get(url);
			if (bitmap != null) {
				memoryCache.remove(url);
				memoryCache.put(url, bitmap);
				return bitmap;
			}
		}

		SoftReference<Bitmap> softRef = softCache.get(url);
		if (softRef != null) {
			Bitmap bitmap = softRef.get();
			if (bitmap != null) {
				return bitmap;
			}

			softCache.remove(url);
		}

		return null;
	}

	static BitmapLoadTask getBitmapDownloaderTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof LoadingDrawable) {
				LoadingDrawable loadingDrawable = (LoadingDrawable) drawable;
				return loadingDrawable.getTask();
			}
		}

		return null;
	}

	/**
	 * Returns false only when the view is already loading the same URL. A task for a different or
	 * null URL is cancelled with interruption, and a view with no task returns true.
	 */
	private static boolean cancelPotentialDownload(String url,
			ImageView imageView) {
		BitmapLoadTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			if ((bitmapUrl == null) || (!(bitmapUrl.equals(url)))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Removing the pending callback before posting keeps only one cleanup queued, running 10 s
	 * after the most recent call.
	 */
	private void scheduleCacheCleanup() {
		handler.removeCallbacks(cacheCleanupRunnable);
		handler.postDelayed(cacheCleanupRunnable,
				ImageDownloader.CACHE_CLEANUP_PERIOD);
	}

	public ImageDownloader(Context context) {
		this.context = context;
	}

	/**
	 * Returns null on a non-200 status or any exception, and aborts the request when an exception
	 * occurs; an AndroidHttpClient is closed in every case.
	 */
	Bitmap downloadBitmap(String url) {
		HttpClient client = (mode == Mode.NO_ASYNC_TASK) ? new DefaultHttpClient()
				: AndroidHttpClient.newInstance("Android");

		Log.i("url start", "" + url.indexOf(" "));
		// 網址中的空白改為 %20
		if (url.contains(" ")) {
			int int_end_index = url.indexOf(" ");
			String real_url = url.substring(int_end_index);
			url = url.replace(" ", "%20");
			Log.i("real_url", real_url);
		}

		HttpGet getRequest = new HttpGet(url);

		try {
			
			
			HttpResponse response = client.execute(getRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w("ImageDownloader", "Error " + statusCode
						+ " while retrieving bitmap from " + url);
				return null;
			}
			int bWidth = 0;
			int bHeight = 0;

			// The bounds pass sends the request and reads only the image dimensions, so with
			// useBoundsCheck on, each image is requested twice. outWidth is -1 when the header
			// cannot be decoded.
			if (useBoundsCheck) {

				HttpEntity entity = response.getEntity();
				if (entity != null) {

					InputStream inputStream = null;
					try {
						inputStream = entity.getContent();

						BitmapFactory.Options boundOp = new BitmapFactory.Options();
						boundOp.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(new SkipFullyInputStream(
								inputStream), null, boundOp);
						if (boundOp.outWidth == -1) {
							Log.d("CJY_ImageDownloader", "boundOp Error");
						}
						bWidth = boundOp.outWidth;
						bHeight = boundOp.outHeight;
						boundOp.inJustDecodeBounds = false;
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						entity.consumeContent();
					}
				}
			}

			// The second request decodes the full image.
			response = client.execute(getRequest);
			HttpEntity entity = response.getEntity();

			InputStream inputStream = entity.getContent();

			BitmapFactory.Options op = new BitmapFactory.Options();

			// Dimensions summing to more than 2000 set inSampleSize to their sum divided by 1000;
			// for example, 3000 by 2000 gives 5000 / 1000 = 5. Smaller images, and a failed bounds
			// pass (-1 each), decode at full size.
			if (bHeight + bWidth > 2000)
				op.inSampleSize = (bHeight + bWidth) / 1000;

			// RGB_565 uses 2 bytes per pixel and has no alpha channel.
			op.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap b = BitmapFactory.decodeStream(new SkipFullyInputStream(
					inputStream), null, op);

			// A failure while saving is only logged and does not change the returned bitmap.
			if (saveToDisk && b != null)
				try {
					String fileName = CJY_Function
							.getImageNameExceptSlash(url);
					File mediaFile = null;
					
					if (saveToDisk) {
						mediaFile = new File(fileName);
					} else if (cacheInCacheDir) {
						mediaFile = new File(context.getCacheDir(), fileName);
					}
					
					if (!mediaFile.exists()) {
						// MODE_PRIVATE writes into the app's files folder, where download() looks
						// for the file.
						FileOutputStream fOut = context.openFileOutput(
								fileName, Context.MODE_PRIVATE);
						b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						fOut.flush();
						fOut.close();
						Log.d("CJY_ImageDownloader", "SaveImageFile \""
								+ fileName + "\" Success");
					} else {
						Log.d("CJY_ImageDownloader", "ImageFile \""
								+ fileName + "\" is already Exist!");
					}
				} catch (Exception e) {
					Log.d("CJY_ImageDownloader", "SaveImageFile Failed Cause : " + e);
				}

			return b;

			
		} catch (IOException e) {
			getRequest.abort();
			Log.w("ImageDownloader", "I/O error while retrieving bitmap from "
					+ url, e);
			return null;
		} catch (IllegalStateException e) {
			getRequest.abort();
			Log.w("ImageDownloader", "Incorrect URL: " + url);
			return null;
		} catch (Exception e) {
			getRequest.abort();
			Log.w("ImageDownloader", "Error while retrieving bitmap from "
					+ url, e);
			return null;
		} finally {
			if (client instanceof AndroidHttpClient) {
				((AndroidHttpClient) client).close();
			}
		}
	}

	public void clearCache() {
		memoryCache.clear();
		softCache.clear();
	}

	/**
	 * Returns at once for a null view. A file found on disk is decoded straight into the view.
	 * Otherwise a cached bitmap is shown after cancelling any other load for the view, or a
	 * download starts.
	 */
	public void download(String url, ImageView imageView) {
		// When the image came from disk, the caches and the network are skipped.
		boolean loadedFromDisk = false;
		if (imageView == null) {
			return;
		}
		if (diskCacheEnabled && url != null) {
			
			// With both saveToDisk and cacheInCacheDir off, the path stays empty and no file is
			// found there.
			String packageName = context.getPackageName();
			
			String fileName = CJY_Function.getImageNameExceptSlash(url);
			String filePath = "";
			
			if (saveToDisk)
				filePath = "data/data/" + packageName + "/files/" + fileName;
			else if (cacheInCacheDir)
				filePath = "data/data/" + packageName + "/cache/" + fileName;
			PATH = filePath;
			Log.d("CJY_ImageDownloader", "FilePath : " + filePath);
			File mediaFile = new File(filePath);
			if (mediaFile.exists()) {
				loadedFromDisk = true;
				Log.d("CJY_ImageDownloader", "File Exist : " + filePath);
				Bitmap b = BitmapFactory.decodeFile(filePath);
				imageView.setImageBitmap(b);
			} else {
				Log.d("CJY_ImageDownloader", "File Don't Exist : " + filePath);
			}
		}

		if (!loadedFromDisk) {
			scheduleCacheCleanup();

			Bitmap bitmap = url == null ? null : getCachedBitmap(url);

			if (bitmap == null) {
				startDownload(url, imageView);
			} else {
				cancelPotentialDownload(url, imageView);
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Switching mode also empties both caches.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
		clearCache();
	}

	public void setProgressDialogEnable(boolean enable) {
		progressDialogEnabled = enable;
	}

	public static enum Mode {
		NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT
	}

	/**
	 * Delay in milliseconds before cacheCleanupRunnable runs.
	 */
	private static final long CACHE_CLEANUP_PERIOD = 10000L;
}
