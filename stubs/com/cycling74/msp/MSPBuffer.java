// Stand-in for Max's MSPBuffer (Max's Java API is served by no registry): named sample buffers,
// one channel each.
package com.cycling74.msp;

import java.util.Hashtable;

public class MSPBuffer {
	private static final Hashtable<String, float[]> buffers = new Hashtable<String, float[]>();

	/** A copy of the named buffer's frames, null when there is no such buffer. */
	public static float[] peek(String name) {
		float[] frames = buffers.get(name);
		return frames == null ? null : frames.clone();
	}

	/** The named buffer takes exactly these frames. */
	public static void poke(String name, float[] frames) {
		// Here poke creates or resizes the buffer; in Max the buffer~ must already exist.
		buffers.put(name, frames.clone());
	}
}
