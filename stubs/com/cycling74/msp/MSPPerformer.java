// Stand-in for Max's base of mxj~ objects (Max's Java API is served by no registry): the
// PatchRunner's dsp step calls dspsetup once, then perform for each block.
package com.cycling74.msp;

import com.cycling74.max.MaxObject;

public abstract class MSPPerformer extends MaxObject {
	public void dspsetup(MSPSignal[] in, MSPSignal[] out) {
	}

	public abstract void perform(MSPSignal[] in, MSPSignal[] out);
}
