/*
 * Wraps java.util.Base64's basic encoder, which adds no line breaks, and returns the encoded text
 * as bytes in the named charset.
 */
package com.teltario.livedemoservice.https;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 (RFC 4648 alphabet, with '=' padding).
 */
public class Base64 {

	/** Returns the Base64 text of data as bytes in the given charset. */
	public static byte[] encode(byte[] data, String charset) throws UnsupportedEncodingException {
		// An unknown charset name throws UnsupportedEncodingException; an empty array gives an
		// empty result.
		return java.util.Base64.getEncoder().encodeToString(data).getBytes(charset);
	}
}
