/*
 * Turns HttpOperation results into JSON. onJsonDownLoadUrl queues a GET together with a tag.
 * onHtmlDownloadFinished parses the returned body as an array or an object and passes it, with
 * that tag, to the JsonDownLoaderHandler set through setHandler.
 */
package com.briteren.witfence.cjylibrary;

import android.util.Log;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDownLoader implements HttpOperationHandler {
	
	JsonDownLoaderHandler handler;
	private String logTag = "JsonDownLoader";
	private HttpOperation httpOperation = null;
	
	public JsonDownLoader() {
	}
	
	public void setHandler(JsonDownLoaderHandler handler) {
		this.handler = handler;
	}
	
	public void onJsonDownLoadUrl(String url, String tag) {
		// One HttpOperation is created lazily and reused, so a new URL waits while a task is
		// running; this object is registered again as its handler on every call.
		if (httpOperation == null) {
			httpOperation = new HttpOperation();
		}
		httpOperation.setHandler(this);
		
		HttpUriRequest req = new HttpGet(url);
		httpOperation.queue(req, tag);
	}
	
	@Override
	public void onHtmlDownloadFinished(String objective, String result) {
		
		Log.i(logTag, result);
		
		int arrayIndex = result.indexOf('[');
		int objectIndex = result.indexOf('{');
		
		// Whichever of '[' or '{' comes first picks the type, e.g. {"a":[1]} parses as an object.
		// A body that does not parse goes to onJsonError with the parse exception.
		if (arrayIndex >= 0 && (objectIndex < 0 || arrayIndex < objectIndex)) {
			try {
				handler.onJsonDownloadFinished(objective, new JSONArray(result));
			} catch (JSONException e) {
				e.printStackTrace();
				handler.onJsonError(objective, e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				handler.onJsonDownloadFinished(objective, new JSONObject(result));
			} catch (JSONException e) {
				e.printStackTrace();
				handler.onJsonError(objective, e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onHtmlError(String objective, int statusCode, String error) {
		
		// The status code and error text are not passed on to the handler.
		Log.i(logTag, "error");
		handler.onJsonError(objective, null);
	}
}
