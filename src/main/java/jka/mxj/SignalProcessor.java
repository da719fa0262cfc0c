package jka.mxj;

import com.cycling74.msp.MSPSignal;

/**
 * What an mxj~ object hands its input signals to.
 */
public interface SignalProcessor {
	/**
	 * Gets all the input signals together, in one array.
	 */
	void process(MSPSignal[] in);
}
