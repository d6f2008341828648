package com.teltario.livedemoservice.https;

import java.net.HttpURLConnection;

/**
 * Holds the plain HTTP connection of a request, so that the caller can close it when done.
 */
public class HttpHelper {
	HttpURLConnection mHttpURLConnection = null;

	public HttpHelper() {
	}

	public void disconnect() {
		if (mHttpURLConnection != null) {
			mHttpURLConnection.disconnect();
			mHttpURLConnection = null;
		}
	}
}
