/*
 * Downloads one image off the UI thread and hands it, wrapped in a new ImageView, to the activity
 * that started the task. doInBackground fetches the URL and decodes the stream into a bitmap.
 * onPostExecute runs on the UI thread, picks the receiver by callerName and calls its setLayout.
 */
package com.briteren.witfence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageDownTask extends AsyncTask<Void, Void, Void> {
	private String TAG = "ImageDownTask";
	private Context context;
	private InformationOneImgActivity infoActivity;
	private PopupActivity popupActivity;
	private String callerName;
	private String url;
	private ImageView imageView;
	/**
	 * Only the activity that matches callerName is used, so the other activity reference may be
	 * null.
	 */
	public ImageDownTask(Context context, String url,PopupActivity popupActivity,InformationOneImgActivity infoActivity,String callerName) {
		this.context = context;
		this.url = url;
		this.callerName = callerName;
		this.popupActivity = popupActivity;
		this.infoActivity = infoActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		imageView = new ImageView(context);
		try {
			URL url = new URL(this.url);
			InputStream in = (InputStream)url.getContent();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
		}
		// Any failure above is swallowed, so the ImageView still reaches the caller, just without
		// a bitmap.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// hand the downloaded image to the activity that started the task
		if(callerName.equals("InformationOneImgActivity")){
			infoActivity.setLayout(imageView);
		}else if(callerName.equals("PopupActivity")){
			popupActivity.setLayout(imageView);
		}
		
	}

}
