package com.weldalia.tampura.sound;

import com.cycling74.max.Atom;
import com.cycling74.max.DataTypes;
import com.cycling74.msp.MSPPerformer;
import com.cycling74.msp.MSPSignal;

/**
 * mxj~ object around a FrequencyMonitor: one signal inlet a bin, the value of each bin out of
 * outlet 0 as "bin value" while enabled.
 */
public class MspFrequencyMonitor extends MSPPerformer{

	private FrequencyMonitor monitor;

	public MspFrequencyMonitor(int steps,int bufferSize,int overlapFactor) {
		// One signal inlet for each step, all declared after the monitor is built.
		this.monitor=new FrequencyMonitor(this,steps,bufferSize,overlapFactor);
		int[] ins=new int[steps];
		for(int i=0;i<steps;i++){
			ins[i]=DataTypes.SIGNAL;
		}
		declareInlets(ins);
		declareOutlets(new int[]{DataTypes.ALL});
		setOutletAssist(0,"bin value");
	}

	public void channel(int c){
		monitor.setChannel(c);
	}

	public void enable(int e){
		monitor.setEnabled(e!=0);
	}

	public void dspsetup(MSPSignal[] in, MSPSignal[] out) {
		// The first inlet's vector length, which every signal inlet shares.
		monitor.setBlockSize(in[0].vec.length);
	}

	public void perform(MSPSignal[] in, MSPSignal[] out) {
		monitor.process(in);
	}

	/** called by the FFT thread with the value of each bin */
	protected void updateBin(short bin,float value){
		// Each value goes out as a two-atom list: the bin, then its value.
		outlet(0,new Atom[]{Atom.newAtom(bin),Atom.newAtom(value)});
	}

	protected void notifyDeleted() {
		// Stops the monitor when the object is deleted.
		monitor.stop();
	}
}
