package com.weldalia.tampura.tools;

/**
 * The metronome presets: each tal and its beats.
 */
public class TalConstants {
	/**
	 * One preset for each tal, with its count of beats per cycle.
	 */
	public static final String DADRA = "tal=Dadra\nbeats=6";
	public static final String RUPAK = "tal=Rupak\nbeats=7";
	public static final String MATTA = "tal=Matta\nbeats=9";
	public static final String EK = "tal=Ek\nbeats=12";
	public static final String TEEN = "tal=Teen\nbeats=16";
}
