/*
 * Wraps one HTTP or HTTPS request to a single URL, choosing at construction which of two
 * connection fields is used; the other stays null. Callers go constructor, HttpconnectToServer,
 * addRequestHeader, sendData, readResponse and then disconnect. Headers and timeouts must be set
 * before sendData connects, and the response can be read only after the body is written. Failures
 * in opening and sending are logged through ZLogger rather than thrown, while readResponse throws
 * to its caller.
 */
package com.teltario.livedemoservice.https;

import com.teltario.livedemo.utils.ZLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class HttpsHelper {
	private static final String LOG_TAG = "LiveDemoUI3:HttpsHelper";

	/**
	 * mIsHttps decides which connection field every method reads; it must match the URL scheme,
	 * since an http URL does not yield an HttpsURLConnection and the cast in HttpconnectToServer
	 * would throw.
	 */
	URL         mUrl                = null;
	HttpsURLConnection  mHttpsURLConnection = null;
	HttpURLConnection   mHttpURLConnection  = null;
	boolean     mIsHttps;

	public HttpsHelper(String url, boolean isHttps) throws MalformedURLException {
		mIsHttps = isHttps;
		mUrl        = new URL(url);
	}

	/**
	 * openConnection only creates the connection object; no network traffic happens until sendData
	 * calls connect. On IOException the field stays null.
	 */
	public void HttpconnectToServer() {
		try {
			if( !mIsHttps ) {
				mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
			} else {
				mHttpsURLConnection = (HttpsURLConnection) mUrl.openConnection();
			}
		} catch (IOException e) {
			ZLogger.e(LOG_TAG, e);
		}
	}

	/**
	 * Copies every map entry as a request header, then sets a 60 s connect timeout and a 300 s
	 * read timeout; with a null map or no connection nothing is set, the timeouts included.
	 */
	public void addRequestHeader(HashMap<String, String> requestProperties) {

		String paramKey;

		if( mIsHttps ) {
			if( (mHttpsURLConnection != null) && (requestProperties != null) ) {
				Iterator<String> paramIterator = requestProperties.keySet().iterator();
				while( paramIterator.hasNext() ) {
					paramKey = paramIterator.next();
					mHttpsURLConnection.setRequestProperty(paramKey, requestProperties.get(paramKey) );
				}
				mHttpsURLConnection.setConnectTimeout(60000);
				mHttpsURLConnection.setReadTimeout(300000);
			}
		} else {
			if( (mHttpURLConnection != null) && (requestProperties != null) ) {
				Iterator<String> paramIterator = requestProperties.keySet().iterator();
				while( paramIterator.hasNext() ) {
					paramKey = paramIterator.next();
					mHttpURLConnection.setRequestProperty(paramKey, requestProperties.get(paramKey) );
				}
				mHttpURLConnection.setConnectTimeout(60000);
				mHttpURLConnection.setReadTimeout(300000);
			}
		}
	}

	/**
	 * Posts data as the request body: enables output, connects, writes with the platform default
	 * charset, flushes, then reads the status code. Any status other than 200 becomes an
	 * IOException that is caught and logged, so the caller is not told; the connection must
	 * already exist, as it is used without a null check.
	 */
	public void sendData(String data) {
		if( mIsHttps ) {
			mHttpsURLConnection.setDoOutput(true);
			mHttpsURLConnection.setDoInput(true);
			try {
				mHttpsURLConnection.connect();

				OutputStreamWriter wr = new OutputStreamWriter(mHttpsURLConnection.getOutputStream());

				wr.write(data);
				wr.flush();

				// Reading the status completes the request and waits for the server's reply,
				// bounded by the read timeout.
				int responseCode = mHttpsURLConnection.getResponseCode();
				if( ZLogger.isDebug ) ZLogger.d(LOG_TAG, "(sendData) 1. code="+responseCode);
				if (responseCode != HttpsURLConnection.HTTP_OK) {
					throw new IOException("Bad HTTP response: " + responseCode);
				}
			} catch (IOException e) {
				ZLogger.e(LOG_TAG, e);
			}
		} else {
			mHttpURLConnection.setDoOutput(true);
			mHttpURLConnection.setDoInput(true);
			try {
				mHttpURLConnection.connect();

				OutputStreamWriter wr = new OutputStreamWriter(mHttpURLConnection.getOutputStream());
				wr.write(data);
				wr.flush();

				int responseCode = mHttpURLConnection.getResponseCode();
				if( ZLogger.isDebug ) ZLogger.d(LOG_TAG, "(sendData) 2. code="+responseCode);
				if (responseCode != HttpsURLConnection.HTTP_OK) {
					throw new IOException("Bad HTTP response: " + responseCode);
				}
			} catch (IOException e) {
				ZLogger.e(LOG_TAG, e);
			}

		}
	}

	/**
	 * Collects the body line by line, without line terminators, into an array; an empty body gives
	 * an empty array. For error statuses getInputStream throws IOException, which reaches the
	 * caller.
	 */
	public String[] readResponse() throws IOException {
		List<String> responseLines = new ArrayList<String>();
		String inputLine = null;
		InputStream input_s;

		if( mIsHttps ) {
			if (mHttpsURLConnection != null) {
				input_s    = mHttpsURLConnection.getInputStream();
				BufferedReader read = new BufferedReader(new InputStreamReader(input_s));

				while ((inputLine = read.readLine()) != null) {
					responseLines.add(inputLine);
				}

				read.close();
			} else {
				throw new IOException("Connection is not established.");
			}
		} else {
			if (mHttpURLConnection != null) {
				input_s    = mHttpURLConnection.getInputStream();
				BufferedReader read = new BufferedReader(new InputStreamReader(input_s));

				while ((inputLine = read.readLine()) != null) {
					responseLines.add(inputLine);
				}

				read.close();
			} else {
				throw new IOException("Connection is not established.");
			}
		}

		return responseLines.toArray(new String[0]);
	}

	/**
	 * Releases only the connection selected by mIsHttps, and does nothing if it was never opened.
	 */
	public void disconnect() {
		if( mIsHttps ){
			if( mHttpsURLConnection != null ) {
				mHttpsURLConnection.disconnect();
			}
		} else {
			if( mHttpURLConnection != null ) {
				mHttpURLConnection.disconnect();
			}
		}
	}
}
