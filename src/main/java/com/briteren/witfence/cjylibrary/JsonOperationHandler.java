/*
 * Callbacks for JsonOperation: results split into array and object forms, an error hook that
 * returns a boolean, and accessors for a Context and a loading View.
 */
package com.briteren.witfence.cjylibrary;

import android.content.Context;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

public interface JsonOperationHandler {
	public void onJsonDownloadFinished(String dataId, JSONArray jsonArray);
		
	public void onJsonDownloadFinished(String dataId, JSONObject jsonObject);
	
	public boolean onJsonError(String dataId, Object obj);
	
	public Context getContext();
	
	public View getLoadingContainer();
}
