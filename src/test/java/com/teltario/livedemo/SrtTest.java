/*
 * Checks the SRT parser on in-memory text: caption order, time values, how multi-line content is
 * joined, and the file name and line number in its fatal errors.
 */
package com.teltario.livedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.teltario.livedemo.srt.Caption;
import com.teltario.livedemo.srt.FatalParsingException;
import com.teltario.livedemo.srt.SRT;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The SubRip reader VideoSurfaceView feeds Movies/<name>_<locale>.srt to. */
public class SrtTest {

	private static List<Caption> parse(String text) throws Exception {
		// The captions are copied out of the map in its iteration order, which the first test
		// expects to be by start time rather than by file order.
		return new ArrayList<>(new SRT().parseFile("demo.srt",
				new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).captions.values());
	}

	@Test
	public void readsCaptionsInStartOrder() throws Exception {
		// The input mixes a leading byte-order mark, CRLF and LF line ends, and a double blank
		// separator, with the second caption listed first.
		List<Caption> c = parse("\uFEFF2\r\n01:00:03,000 --> 01:00:04,500\r\nLine one\r\nLine two\r\n\r\n\r\n1\n00:00:01,250 --> 00:00:02,000\n<i>First</i>");
		assertEquals(1250, c.get(0).start.mseconds);
		assertEquals("<i>First</i>", c.get(0).content);
		// One hour plus three seconds is 3600000 + 3000 = 3603000 ms. Caption 2 comes first in the
		// file but second in the list.
		assertEquals(3603000, c.get(1).start.mseconds);
		assertEquals(3604500, c.get(1).end.mseconds);
		// The lines of one caption are joined with "<br />", while inline tags such as <i> are
		// kept as written.
		assertEquals("Line one<br />Line two", c.get(1).content);
	}

	@Test
	public void faultsNameFileAndLine() throws Exception {
		String[][] cases = {
				{"Hello\n00:00:01,000 --> 00:00:02,000\nHi\n", "demo.srt:1: bad caption index: Hello"},
				{"1\n00:00:01,000 --> 00:00:02,000\nHi\n\n2\n00:00:03.000 --> 00:00:04,000\n", "demo.srt:6: bad time line: 00:00:03.000 --> 00:00:04,000"},
				{"1\n", "demo.srt:2: bad time line: null"}};
		for (String[] c : cases) {
			try {
				parse(c[0]);
				fail(c[1]);
			} catch (FatalParsingException e) {
				assertEquals(c[1], e.getMessage());
			}
		}
	}
}
