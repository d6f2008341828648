/*
 * Keeps no state: the constructor and disconnect() do nothing, so disconnect() can be called any
 * number of times.
 */
package com.teltario.livedemoservice.https;

/**
 * The plain-HTTP helper of a request. Promote's requests go through the SOAP transport, which
 * opens and closes its own connection, so this one holds no connection and disconnect() has
 * nothing to close.
 */
public class HttpHelper {

	public HttpHelper() {
	}

	public void disconnect() {
	}
}
