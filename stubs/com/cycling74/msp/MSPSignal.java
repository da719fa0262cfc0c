// Stand-in for Max's MSPSignal (Max's Java API is served by no registry): one block of a signal.
package com.cycling74.msp;

public class MSPSignal {
	/**
	 * Only vec is kept; Max's MSPSignal also carries the vector size n and sample rate sr.
	 */
	public float[] vec;

	public MSPSignal(float[] vec) {
		this.vec = vec;
	}
}
