/*
 * Small replacement for the platform's legacy android.net.http.AndroidHttpClient, which today's
 * Android no longer ships. It hands on to httpclient's DefaultHttpClient.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient(String userAgent) {
		HttpProtocolParams.setUserAgent(getParams(), userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	/** Releases the client's connections. */
	public void close() {
		getConnectionManager().shutdown();
	}
}
