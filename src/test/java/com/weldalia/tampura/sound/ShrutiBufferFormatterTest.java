/*
 * Checks that ShrutiBufferFormatter copies the part of buffer src between two marks into tgt and
 * sends its length on outlet 1, with an order argument choosing which mark starts the copy.
 */
package com.weldalia.tampura.sound;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.cycling74.max.PatchRunner;

public class ShrutiBufferFormatterTest {

	private static final String PATCH="buffer src 1000\n"
		+"new f com.weldalia.tampura.sound.ShrutiBufferFormatter src tgt\n";

	@Test
	public void targetHoldsSourceBetweenMarks() throws Exception {
		String out=PatchRunner.run(PATCH+"f doFormat 0 100 300\npeek tgt 0 3\ndelete f\n");
		// Order 0 with marks 100 and 300: tgt starts at src's sample 100 and the length is 300 -
		// 100 = 200.
		assertTrue(out,out.contains("peek tgt: 100.0 101.0 102.0"));
		assertTrue(out,out.contains("f out 1: 200"));
	}

	@Test
	public void marksOtherWayRoundWhenOrderIsNotZero() throws Exception {
		String out=PatchRunner.run(PATCH+"f doFormat 1 400 350\npeek tgt 0 1\ndelete f\n");
		// Order 1 takes the second mark as the start: 350 comes first and the length is 400 - 350
		// = 50.
		assertTrue(out,out.contains("peek tgt: 350.0\n"));
		assertTrue(out,out.contains("f out 1: 50"));
	}

	@Test
	public void statePostsBuffersOriginalAndMarks() throws Exception {
		// state posts the buffer names given at creation, the name set by setOriginal, and the
		// last marks.
		String out=PatchRunner.run(PATCH+"f setOriginal orig\nf doFormat 0 100 300\nf state\ndelete f\n");
		assertTrue(out,out.contains("source=src target=tgt"));
		assertTrue(out,out.contains("original=orig"));
		assertTrue(out,out.contains("marks=100 300"));
	}
}
