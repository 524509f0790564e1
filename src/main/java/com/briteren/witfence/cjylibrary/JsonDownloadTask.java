/*
 * Fetches JSON in sequence on a background thread and hands each parsed result to the operation's
 * handler on the UI thread. It works the same way as the HTML task: the Map.Entry arguments map an
 * HttpUriRequest to a key string, and then operation.pendingRequests is drained until it is empty,
 * at which point operation.task is set to null. Parsing and error handling are delegated to
 * JsonOperation.downloadJsonQuietly.
 */
package com.briteren.witfence.cjylibrary;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

class JsonDownloadTask extends AsyncTask {
    final JsonOperation operation;
    /**
     * Scratch buffer passed to every downloadJsonQuietly call; it is only used from the task's
     * single background thread.
     */
    protected char[] buffer = new char[10240];
    
    JsonDownloadTask(JsonOperation operation) {
        this.operation = operation;
    }

    protected Object downloadJson(HttpUriRequest request) {
        return(JsonOperation.downloadJsonQuietly(request, buffer));
    }

    
    /**
     * A null result is passed to onJsonError. If that returns false, onJsonDownloadFinished is
     * called with a null key and a null object. A JSONArray or JSONObject goes to the matching
     * onJsonDownloadFinished overload, and any other type is dropped. Exceptions are swallowed.
     */
    protected void notifyJsonResults(Map.Entry... results) {
    	try{
    		Log.i("progressUpdate", "check");
	        if (operation.handler != null) {
	                for(int i = 0; i < results.length; i++) {
	                	Object value = results[i].getValue();
	                	if(value == null) {
	                		if(!operation.handler.onJsonError((String) results[i].getKey(), value)){
		    					Log.i("error","json error");
		    					operation.handler.onJsonDownloadFinished(null, (JSONObject) null);
	                		}
	                	}	   
	                	else{
		                	if(JSONArray.class.isInstance(value))
		                	{
		                		operation.handler.onJsonDownloadFinished((String) results[i].getKey(), (JSONArray) value);
		                	}
		                	else if(JSONObject.class.isInstance(value))
		                	{
		                		operation.handler.onJsonDownloadFinished((String) results[i].getKey(), (JSONObject) value);
		                	}
	                	}
	                }
	         }
    	}catch(Exception e){}
    }
     
    /**
     * Always returns null. Any exception ends the loop without clearing operation.task.
     */
    @SuppressWarnings("unchecked")
    protected Void downloadAll(Map.Entry... requests) {    	
    	try{	    
	    	for(int i = 0; i < requests.length; i++) {
	            Map.Entry entry = requests[i];
	            Log.e("DEBUG", "" + entry);
	            Object result = downloadJson((HttpUriRequest) entry.getKey());
	                    	            
	            publishProgress(new Map.Entry[]{new SimpleEntry((String) entry.getValue(), result)});
	        }
	        
	        while(true) {
	            Map.Entry entry;
		            synchronized(operation.pendingRequests) {
		            // Polling and clearing operation.task share the lock, so the queue is never
		            // seen as empty while the task is still marked as running.
		            entry = (Map.Entry) operation.pendingRequests.poll();
		            if (entry == null) {
		               operation.task = null;
		               Log.e("_TASTFINSH", "FINISH");
		               return(null);
		            }
	            }
	            Object result = downloadJson((HttpUriRequest) entry.getKey());

	            // A null result is reported too.
	            publishProgress(new Map.Entry[]{new SimpleEntry((String) entry.getValue(), result)});
	        }
    	} catch (Exception e) { }
    	return null;
    }
    
    @Override
    protected Object doInBackground(Object ... requests) {
        return(downloadAll((Map.Entry[]) requests));        
    }    
    
    @Override
    protected void onProgressUpdate(Object... results) {
        notifyJsonResults((Map.Entry[]) results);
    }
   
}
