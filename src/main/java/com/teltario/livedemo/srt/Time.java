/*
 * Folds h:m:s,ms into milliseconds once, at construction; for example 1:02:03,004 gives
 * ((60+2)*60+3)*1000+4 = 3723004.
 */
package com.teltario.livedemo.srt;

/**
 * A caption time, "hh:mm:ss,mmm" in SubRip, kept as milliseconds.
 */
public class Time {

	public int mseconds;

	public Time(int h, int m, int s, int ms) {
		mseconds = ((h * 60 + m) * 60 + s) * 1000 + ms;
	}
}
