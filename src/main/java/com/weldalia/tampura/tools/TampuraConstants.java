package com.weldalia.tampura.tools;

/**
 * The tampura presets: the first string on Pa, Ma or Ni (Ma for Malkauns), the others on Sa.
 */
public class TampuraConstants {
	/**
	 * Madhyam and Malkauns hold the same strings and differ only in the tampura name.
	 */
	public static final String PANCHAM = "tampura=Pancham\nstring1=Pa\nstring2=Sa\nstring3=Sa\nstring4=Sa";
	public static final String MADHYAM = "tampura=Madhyam\nstring1=Ma\nstring2=Sa\nstring3=Sa\nstring4=Sa";
	public static final String NICHAD = "tampura=Nichad\nstring1=Ni\nstring2=Sa\nstring3=Sa\nstring4=Sa";
	public static final String MALKAUNS = "tampura=Malkauns\nstring1=Ma\nstring2=Sa\nstring3=Sa\nstring4=Sa";
}
