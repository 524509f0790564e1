/*
 * Downloads HTML pages in sequence on one background thread and reports each result to the
 * operation's handler on the UI thread. Each request is a Map.Entry from an HttpUriRequest to its
 * URL string. After the entries passed to execute, the task keeps polling
 * operation.pendingRequests until it is empty, then clears operation.task. Every request produces
 * one progress update: a String body on success, a StatusLine for a non-200 reply, or null when
 * the request or the read failed.
 */
package com.briteren.witfence.cjylibrary;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

class HtmlDownloadTask extends AsyncTask {
   final HttpOperation operation;	
    HtmlDownloadTask(HttpOperation operation) {
	   this.operation = operation;
   }
   /**
    * One 10240-char buffer is reused for every read; this is sound because all downloads of a task
    * run one after another on the same thread.
    */
   protected char[] buffer = new char[10240];

   /**
    * Returns the decoded UTF-8 body for status 200, the StatusLine for any other status, and null
    * if execute throws or a read fails. The url parameter is not used here.
    */
   protected Object downloadHtml(HttpUriRequest request, String url) {
      Object result = null;
      try {
      HttpClient      client = new DefaultHttpClient();
   
      try {
       Log.i("HttpOperation", "start download HTML : " + request.getURI().toString());
         HttpResponse response = client.execute(request);
         StatusLine   status   = response.getStatusLine();
	
         if(status.getStatusCode() != HttpStatus.SC_OK) {
            Log.w("HttpOperation", "HTTP Error : " + response.getStatusLine().getStatusCode() + " " +response.getStatusLine().getReasonPhrase());
            result = status;
         }
         else {
            InputStream content = response.getEntity().getContent();
            InputStreamReader reader = new InputStreamReader(content,"utf-8");
	        StringBuilder stb = new StringBuilder();
            int read = 0;
            
            try {
	           while ((read = reader.read(buffer)) > 0) {
                  stb.append(buffer, 0, read);
		       }
	        }
	        catch (IOException e) { /* a failed read yields no result */ return(result); }
            finally{
         	  // The finally block closes the stream and the reader even when reading fails, before
         	  // the early return in the catch.
         	  content.close(); /* close the connection */
              reader.close();
	        }
	        result = new String(stb);
         }
      }
      catch (ClientProtocolException e) { /* protocol error */    e.printStackTrace();}
      catch (IOException e)             { /* other error */       e.printStackTrace();}
      }
      catch (Exception e) { e.printStackTrace();}
      return(result);
   }

   protected void onResult(Integer result) {
      /* does nothing */
   }

   /**
    * Runs on the UI thread. A String value goes to onHtmlDownloadFinished. Any other value goes to
    * onHtmlError, with the status code and reason if it is a StatusLine, or -1 and an empty reason
    * otherwise (for example, null).
    */
   protected void notifyHtmlResults(Map.Entry... results) {
    try{
    	if (operation.handler != null) {
         for(int i = 0; i < results.length; i++) {
            
            Object value = results[i].getValue();
            // An exact class check; since String is final, this is the same as instanceof String.
            if (value != null && value.getClass().equals(String.class)) {
               operation.handler.onHtmlDownloadFinished((String) results[i].getKey(), (String) value);
            }
            else {
               StatusLine status = null;
               try {
                  status = (StatusLine) value;
               }
               catch(ClassCastException e) { /* ignore */ }
		
               if(status != null) {
                  operation.handler.onHtmlError((String) results[i].getKey(), status.getStatusCode(), status.getReasonPhrase());
	       }
               else {
                  operation.handler.onHtmlError((String) results[i].getKey(), -1, "");
               }
            }
         }
      }   
    }
    catch (Exception e) { e.printStackTrace();}
   }

   @SuppressWarnings("unchecked")
   protected Integer downloadAll(Map.Entry... requests) {
    try{
   
      for(int i = 0; i < requests.length; i++) {
         Map.Entry entry = requests[i];
         Object result = downloadHtml((HttpUriRequest) entry.getKey(), (String) entry.getValue());
                  
         // Each result is published on its own, so the handler hears about each page as soon as it
         // is done.
         publishProgress(new Map.Entry[]{new SimpleEntry((String) entry.getValue(), result)});
      }
      
      while(true) {
         Map.Entry entry;
         // The empty check and the clearing of operation.task happen together under the
         // pendingRequests lock.
         synchronized(operation.pendingRequests) {
            entry = (Map.Entry) operation.pendingRequests.poll();
            if (entry == null) {
               operation.task = null;
               return(null);
            }
         }
         Object result = downloadHtml((HttpUriRequest) entry.getKey(), (String) entry.getValue());

         publishProgress(new Map.Entry[]{new SimpleEntry((String) entry.getValue(), result)});
      }
    }
    catch (Exception e) { e.printStackTrace();}
    return null;
   }

   @Override
   protected Object doInBackground(Object ... requests) {
      return(downloadAll((Map.Entry[]) requests));
   }

   @Override
   protected void onPostExecute(Object result) {
      // downloadAll returns null on every path, so onResult always receives null.
      onResult((Integer) result);
   }

   @Override
   protected void onProgressUpdate(Object... results) {
      notifyHtmlResults((Map.Entry[]) results);
   }
}
