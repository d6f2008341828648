/*
 * A mutable holder of a request's outcome. Every field is public and starts unset (null or false),
 * and code has a setter but no getter.
 */
package com.teltario.livedemo.utils;

/**
 * The outcome of a server request: its code, its message and whether it succeeded.
 */
public class Result {
	public String code;
	public String message;
	public boolean success;

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
