/*
 * Collects the captions that SRT adds, keyed by start time so that iteration runs in time order.
 */
package com.teltario.livedemo.srt;

import java.util.TreeMap;

/**
 * The captions of one subtitle file, ordered by start time (the key, in ms).
 */
public class TimedTextObject {

	public TreeMap<Integer, Caption> captions = new TreeMap<Integer, Caption>();

	/**
	 * The captions are stored in the order they are added; for example two captions at 1500 become
	 * keys 1500 and 1501. A caption that really starts at 1501 and comes later moves on to 1502.
	 */
	void add(Caption c) {
		int key = c.start.mseconds;
		// Two captions with one start time both stay: the later one goes 1 ms further on in the key.
		while (captions.containsKey(key))
			key++;
		captions.put(key, c);
	}
}
