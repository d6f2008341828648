/*
 * Parses SubRip text from a UTF-8 stream into a TimedTextObject, adding one Caption per block in
 * file order. Each block is checked as it is read, and the first malformed index or time line ends
 * the whole parse with a FatalParsingException. The exception's message gives the file name and
 * the 1-based line number of the bad line.
 */
package com.teltario.livedemo.srt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SubRip (.srt) parser: blocks of an index line, a "hh:mm:ss,mmm --> hh:mm:ss,mmm" line and text
 * lines up to a blank line.
 */
public class SRT implements TimedTextFileFormat {

	/**
	 * Groups 1–4 are the start time and groups 5–8 the end time. Hours may have any number of
	 * digits, minutes and seconds one or two, and milliseconds exactly three.
	 */
	private static final Pattern TIMES = Pattern.compile(
			"(\\d+):(\\d{1,2}):(\\d{1,2}),(\\d{3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2}),(\\d{3})");

	@Override
	public TimedTextObject parseFile(String fileName, InputStream is) throws IOException, FatalParsingException {
		TimedTextObject tto = new TimedTextObject();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
			String line = in.readLine();
			// A byte-order mark can only appear at the very start, so it is stripped from the
			// first line only.
			if (line != null && line.startsWith("\uFEFF"))
				line = line.substring(1);
			int lineNo = 1;
			for (; line != null; line = in.readLine(), lineNo++) {
				line = line.trim();
				if (line.isEmpty())
					continue;
				try {
					// The index is only checked to be an integer and is then discarded; a
					// non-number, or one too large for an int, fails the parse.
					Integer.parseInt(line);
				} catch (NumberFormatException e) {
					throw new FatalParsingException(fileName + ":" + lineNo + ": bad caption index: " + line);
				}
				String times = in.readLine();
				lineNo++;
				Matcher m = TIMES.matcher(times == null ? "" : times.trim());
				// lookingAt only needs the times at the start of the line, so anything after the
				// end time is accepted and ignored.
				if (!m.lookingAt())
					throw new FatalParsingException(fileName + ":" + lineNo + ": bad time line: " + times);
				Caption c = new Caption();
				c.start = time(m, 1);
				c.end = time(m, 5);
				StringBuilder text = new StringBuilder();
				// Text runs up to the first blank line or the end of the file. For example "Hello"
				// and "World" give the content "Hello<br />World", and a block with no text gives
				// "".
				while ((line = in.readLine()) != null && !line.trim().isEmpty()) {
					lineNo++;
					text.append(text.length() > 0 ? "<br />" : "").append(line.trim());
				}
				lineNo++;
				c.content = text.toString();
				tto.add(c);
				// The text loop already hit the end of the stream, so reading again in the loop's
				// update step would be pointless.
				if (line == null)
					break;
			}
		}
		return tto;
	}

	private static Time time(Matcher m, int g) {
		// g is the first of four consecutive groups, in the order hours, minutes, seconds,
		// milliseconds.
		return new Time(Integer.parseInt(m.group(g)), Integer.parseInt(m.group(g + 1)),
				Integer.parseInt(m.group(g + 2)), Integer.parseInt(m.group(g + 3)));
	}
}
