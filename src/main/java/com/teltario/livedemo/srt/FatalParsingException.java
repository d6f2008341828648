/*
 * Checked exception for a failed timed-text parse; getLocalizedMessage returns the stored
 * description, the same string given as the superclass message.
 */
package com.teltario.livedemo.srt;

/**
 *	TimedText解析异常类
 *
 */
public class FatalParsingException extends Exception {

	/**
	 * 解析异常描述
	 */
	private String parsingErrror;

	/**
	 * 
	 * @param parsingError	异常描述
	 */
	public FatalParsingException(String parsingError){
		super(parsingError);
		this.parsingErrror = parsingError;
	}

	@Override
	public String getLocalizedMessage() {
		return parsingErrror;
	}
	
}
