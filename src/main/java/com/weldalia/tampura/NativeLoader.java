package com.weldalia.tampura;

/**
 * Loads the project's native library (libtampura: FrequencyMonitor's FFT), once.
 */
public class NativeLoader {

	private static boolean loaded=false;

	/**
	 * Synchronized together with the flag, so two threads cannot both load the library.
	 */
	public static synchronized void load(){
		if(loaded)return;
		System.loadLibrary("tampura");
		// Set only after loadLibrary returns, so a failed load is tried again on the next call.
		loaded=true;
	}
}
