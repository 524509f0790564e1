/*
 * Callbacks for the outcome of a request: its body, or an HTTP status with error text.
 */
package com.briteren.witfence.cjylibrary;

public interface HttpOperationHandler {
	public void onHtmlDownloadFinished(String objective, String result);
	public void onHtmlError(String objective, int statusCode, String error);
}
