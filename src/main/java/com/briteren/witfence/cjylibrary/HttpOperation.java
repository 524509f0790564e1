/*
 * Runs HTTP requests one task at a time: the first request starts an HtmlDownloadTask with a
 * request and tag pair, and requests arriving while that task is RUNNING wait in pendingRequests.
 * The handler field holds the callback set through setHandler.
 */
package com.briteren.witfence.cjylibrary;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.client.methods.HttpUriRequest;

public class HttpOperation {
	Queue pendingRequests = new ConcurrentLinkedQueue();
	HtmlDownloadTask task;
	HttpOperationHandler handler;

	public void queue(HttpUriRequest req, String tag) {
		
		try {
			synchronized (pendingRequests) {
				
				// A non-null task that is not RUNNING throws an Error, and the catch for Exception
				// below does not stop it.
				if (task != null) {
					if (task.getStatus() == AsyncTask.Status.RUNNING) {
						Log.i("HttpOperation", "queue " + req.getURI().toString());
						pendingRequests.add(new SimpleEntry(req, tag));
					} else {
						throw new Error("task must be running if it is not null.");
					}
				} else {
					Log.i("HttpOperation", "start load " + req.getURI().toString());
					task = new HtmlDownloadTask(this);
					task.execute(new Map.Entry[] {new SimpleEntry(req, tag)});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHandler(HttpOperationHandler handler) {
		this.handler = handler;
	}
}
