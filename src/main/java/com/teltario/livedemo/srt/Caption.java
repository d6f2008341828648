/*
 * A plain mutable holder that SRT.parseFile fills; start and end stay null until they are set.
 */
package com.teltario.livedemo.srt;

/**
 * One caption: shown from start to end, content is HTML text (lines joined with "<br />").
 */
public class Caption {

	public Time start;
	public Time end;
	public String content = "";
}
