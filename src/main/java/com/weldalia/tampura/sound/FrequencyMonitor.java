/*
 * Feeds per-bin signal blocks from an MSP chain into native buffers and runs the native analysis
 * on a separate worker thread, which passes each bin's result to the owning MspFrequencyMonitor.
 * process() runs on the audio side. While enabled, it appends every input vector, and once more
 * than a hop of samples has built up it sets fftPending and wakes the worker. The worker is
 * started by the constructor, sets up the native state, and sleeps on this object's monitor while
 * disabled or idle; otherwise it computes every bin for the current channel. stop() clears running
 * and wakes the worker, which then drops the monitor reference and releases the native state.
 */
package com.weldalia.tampura.sound;

import com.cycling74.msp.MSPSignal;

import jka.mxj.SignalProcessor;

public class FrequencyMonitor implements SignalProcessor {

	private int channel;
	private int hopSize;
	private int bufferSize;
	private short binCount;
	private int overlapFactor;
	private int accumulated;
	private boolean running=true;
    private boolean fftPending = false;
    private boolean enabled =false;
    private MspFrequencyMonitor monitor;
    protected static final int MAX_FFT_SIZE=1024*256;

    /** @return the log. 2 of a number */
    protected static int log2(int val){
        // Truncates toward zero, e.g. log2(1000) gives 9 because the real value is about 9.97.
        return (int)(Math.log(val)/Math.log(2));
    }
    
    public FrequencyMonitor(MspFrequencyMonitor m,int steps,int bufferSize,int overlapFactor) {
    	this.monitor=m;
    	this.bufferSize=bufferSize;
    	this.overlapFactor=overlapFactor;
    	this.binCount=(short)steps;
        // Integer division, e.g. bufferSize 1024 with overlapFactor 4 gives a hop of 256 samples;
        // an overlapFactor of 0 throws ArithmeticException here.
        this.hopSize=this.bufferSize/this.overlapFactor;
        enabled=false;//initially disabled
		// The worker starts at once, but enabled is false, so after initFFT it waits until
		// setEnabled(true) and a pending hop arrive together.
		startFftThread();
	}

	/** creates a thread that processes the data as it arrives */
	private void startFftThread() {
		Thread t=new Thread(){
			public void run(){
				try{
					// The native state is created, used and released on this same worker thread.
					initFFT(binCount,bufferSize);
					while(running){
				        synchronized(FrequencyMonitor.this){
				        	// Sleeps only when there is nothing to do; process() calls notify once
				        	// a hop's worth of samples has built up, stop() once running is cleared.
				        	if(running && (!enabled || !fftPending)){
				        		FrequencyMonitor.this.wait();
				        	}
				        }
				        int currentChannel;
				        // fftPending is cleared under the lock before the bins are computed, so a
				        // hop signalled during a pass causes one more pass instead of being lost.
				        while(enabled && fftPending && running){
				        	synchronized(FrequencyMonitor.this){
					        	// The channel is read once under the lock, so all bins of one pass
					        	// use the same channel even if setChannel is called mid-pass.
					        	currentChannel=channel;
					        	fftPending=false;
				        	}
				        	for(short bin=0;bin<binCount;bin++){
				        		float value=performFFT(bin,currentChannel);
				        		monitor.updateBin(bin,value);
				        	}
				        }
			        }
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// Runs whether the loop ended through stop() or through an exception.
					monitor=null;
					releaseFFT();
				}
			}
		};
		t.setName("FFT Performer");
		t.start();
	}

	/** sets the channel passed to the FFT */
	protected void setChannel(int c) {
		this.channel=c;
	}

	protected synchronized void setBlockSize(int n) {
		assert (n>=1 && n<=256);
		// Only the assertion looks at n. The hop is recomputed from the stored sizes, and the
		// sample count restarts from zero.
		this.hopSize=this.bufferSize/this.overlapFactor;
		this.accumulated=0;
	}

	protected void checkBlockSize(int n){
		// The assertion is checked only when the JVM runs with assertions enabled.
		assert (n<=256 || n>MAX_FFT_SIZE);
	}
	
	protected void setEnabled(boolean en) {
		this.enabled=en;
	}

	protected boolean isEnabled() {
		return enabled;
	}

	private native void appendIn(short i,float[] msp);
	
	// overall PROCESS method
	public synchronized void process(MSPSignal[] spectralizedInputs) {
		// While disabled, blocks are dropped and accumulated does not advance.
		if(!enabled)return;
        // Walks the bins from binCount-1 down to 0, so spectralizedInputs must hold at least
        // binCount signals.
        for (short i = binCount; i-- > 0;) {
        	appendIn(i,spectralizedInputs[i].vec);
        }

        // Counts samples of the first input only. With hopSize 256 and 64-sample vectors, the
        // fourth block reaches 256, which is not greater than the hop; the fifth reaches 320,
        // triggers, and leaves 64.
        accumulated+=spectralizedInputs[0].vec.length;
        if(accumulated>hopSize){
        	accumulated-=hopSize;
        	fftPending=true;
        	// Re-entrant, since process() already holds this lock; the worker's wait() releases
        	// it.
        	synchronized(this){
        		notify();
        	}
        }
    }

    private native float performFFT(short f,int channel);
    private native void initFFT(short f,int bufferSize);
    private native void releaseFFT();
	protected synchronized void stop() {
		// Clearing running ends both of the worker's loops, and notify() wakes it if it is
		// waiting.
		running=false;
		notify();
	}

}
