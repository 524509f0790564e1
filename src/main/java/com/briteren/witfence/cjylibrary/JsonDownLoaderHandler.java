package com.briteren.witfence.cjylibrary;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * tag is the string passed with the url to onJsonDownLoadUrl.
 */
public interface JsonDownLoaderHandler {
	public void onJsonDownloadFinished(String tag, JSONArray jsonArray);
	public void onJsonDownloadFinished(String tag, JSONObject jsonObject);
	/**
	 * Called with error null after an HTTP error.
	 */
	public boolean onJsonError(String tag, Object error);
}
