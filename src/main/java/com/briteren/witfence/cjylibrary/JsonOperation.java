/*
 * Fetches JSON with the Apache HTTP client and returns it parsed as a JSONArray or a JSONObject.
 * The static DownloadJSON methods run a request on the calling thread, each with a fresh
 * 10240-char read buffer; one returns null on any failure and the other lets exceptions through.
 * An instance instead queues requests: the first starts a JsonDownloadTask with a request and
 * dataId pair, and later requests wait in pendingRequests while that task is RUNNING.
 */
package com.briteren.witfence.cjylibrary;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonOperation {
	static boolean debugEnabled = false;

	JsonOperationHandler handler;
	JsonDownloadTask task;
	Queue pendingRequests = new ConcurrentLinkedQueue();

	public JsonOperation() {
	}

	public static Object DownloadJSON(HttpUriRequest req) {
		char buf[] = new char[10240];
		return downloadJsonQuietly(req, buf);
	}

	public static Object DownloadJSONThrowException(HttpUriRequest req)
			throws Exception {
		char buf[] = new char[10240];
		return downloadJson(req, buf);
	}

	/**
	 * Every exception, including a JSON parse error, becomes null, so a caller cannot tell
	 * network, status and parse failures apart.
	 */
	static Object downloadJsonQuietly(HttpUriRequest req, char buf[]) {
		try {
			return downloadJson(req, buf);
		} catch (ClientProtocolException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null rather than throwing for a non-200 status or a read error partway through the
	 * body, so DownloadJSONThrowException can still return null.
	 */
	private static Object downloadJson(HttpUriRequest req, char buf[])
			throws Exception {
		Log.i("JsonOperation", "start download JSON : " + req.getURI().toString());
		BasicHttpParams httpParams = new BasicHttpParams();
		// Timeouts come from Config; execute blocks the calling thread until a response arrives or
		// a timeout fires.
		HttpConnectionParams
				.setConnectionTimeout(httpParams, Config.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, Config.SO_TIMEOUT);

		HttpClient client = new DefaultHttpClient(httpParams);
		HttpResponse response = client.execute(req);

		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			Log.w("JsonOperation",
					"HTTP Error Message: "
							+ response.getStatusLine().getStatusCode() + " "
							+ response.getStatusLine().getReasonPhrase());
			return null;
		}

		HttpEntity entity = response.getEntity();
		InputStream bis = entity.getContent();
		InputStreamReader rd = new InputStreamReader(bis, "utf8");
		StringBuilder sb = new StringBuilder();

		// Reads the UTF-8 body in buffer-sized chunks; the buffer limits each read, not the total
		// size.
		while (true) {
			int read;
			try {
				read = rd.read(buf);
			} catch (IOException e) {
				bis.close();
				rd.close();
				return null;
			}
			if (read <= 0)
				break;
			sb.append(buf, 0, read);
		}
		bis.close();
		rd.close();

		String json = new String(sb);
		Log.i("JsonOperation", "Download finished: " + json);

		// For example, [{"id":1}] has '[' at 0 before '{' at 1, so it parses as an array. Text
		// with neither bracket goes to JSONObject, which throws JSONException.
		int arrayIndex = json.indexOf('[');
		int objectIndex = json.indexOf('{');

		if (arrayIndex >= 0 && (objectIndex < 0 || arrayIndex < objectIndex))
			return new JSONArray(json);
		else
			return new JSONObject(json);
	}

	public void queue(HttpUriRequest req, final String dataId) {
		try {
			synchronized (pendingRequests) {
				// A non-null task that is not RUNNING throws an Error, which escapes the catch
				// below; other exceptions are dropped without a log.
				if (task != null) {
					if (task.getStatus() != AsyncTask.Status.RUNNING)
						throw new Error("task must be running if it is not null.");
	
					Log.i("JsonOperation", "queue " + req.getURI().toString());
					// Waiting requests are kept as request and dataId pairs.
					pendingRequests.add(new SimpleEntry(req, dataId));
				} else {
					Log.i("JsonOperation", "start load " + req.getURI().toString());
					task = new JsonDownloadTask(this);
					task.execute(new Map.Entry[] {new SimpleEntry(req, dataId)});
				}
			}
		} catch (Exception ex) {
			
		}
	}

	public void setHandler(JsonOperationHandler handler) {
		this.handler = handler;
	}
}
