/*
 * Derives a per-device password from an IMEI. The IMEI, HOST and CODE are concatenated, hashed
 * with MD5 and encoded by Base64.encode. Then '+' and '/' are replaced with 'm' and 'f', and
 * trailing '=' padding is removed. getDigest is the entry point and returns null when hashing
 * fails.
 */
package com.teltario.livedemoservice.https;

import com.teltario.livedemo.utils.ZLogger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ServerAuth {
	private static final String LOG_TAG = "LiveDemoUI3:ServerAuth";
	private static final String HOST = "dm_server";
	private static final String CODE = "YOUR_SERVER_AUTH_CODE";
	
	public ServerAuth(){
	}

	/**
	 * Returns null instead of throwing if MD5 or the encoding is unavailable, so callers must
	 * handle null.
	 */
	public static String getDigest(String imei){
		
		String digest = null;
		try {
			digest = getSecretPW(imei, HOST, CODE);
			if(ZLogger.isDebug)ZLogger.d(LOG_TAG,"(getDigest) digest computed");
		} catch (NoSuchAlgorithmException e) {
			ZLogger.e(LOG_TAG,"(getDigest) Error hash Algorithm, imei = ["+imei+"]");
			ZLogger.e(LOG_TAG,e);
		} catch (UnsupportedEncodingException e) {
			ZLogger.e(LOG_TAG,e);
		}
		
		return digest;
	}

	private static String getHash(String strHash) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        byte[] b;
        md = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so for non-ASCII input the digest depends on
        // it.
        md.update(strHash.getBytes());
        b = md.digest();
        return new String(Base64.encode(b, "UTF-8"));
    }

	private static String getSecretPW(String imei, String host, String code) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String hash = imei + host + code;
        try {
			// With standard Base64, a 16-byte MD5 digest encodes to 24 characters ending in "==",
			// so the first branch leaves 22; the single "=" branch covers other encoder output.
			String ret = getHash(hash).replace("+", "m").replace("/", "f");
			if (ret.endsWith("==")) {
				ret = ret.substring(0, ret.length() - 2);
			} else if (ret.endsWith("=")) {
				ret = ret.substring(0, ret.length() - 1);
			}
			return ret;
		} catch (NoSuchAlgorithmException e) {
			ZLogger.e(LOG_TAG, e);
			// Logged here, then rethrown so that getDigest logs again and returns null.
			throw new NoSuchAlgorithmException();
        }
    }
}
