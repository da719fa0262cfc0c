package com.weldalia.tampura.tools;

/**
 * The shruti box presets: the drone notes, Sa with Pa or Ma.
 */
public class ShrutiConstants {
	/**
	 * Lines of "name=value", a list's items separated by spaces.
	 */
	public static final String PANCHAM = "shruti=Pancham\nnotes=Sa Pa";
	public static final String MADHYAM = "shruti=Madhyam\nnotes=Sa Ma";
}
