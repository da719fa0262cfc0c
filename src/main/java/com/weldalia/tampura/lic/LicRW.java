package com.weldalia.tampura.lic;

import com.weldalia.tampura.config.TampuraPreferencesFull;

import java.util.prefs.Preferences;

/**
 * The Windows store of the challenge and the license, kept in the user's preferences.
 */
public class LicRW {

	private static Preferences node() {
		// The node depends on this class's package, so moving the class changes where both values
		// are kept.
		return Preferences.userNodeForPackage(LicRW.class);
	}

	public static String readChallenge() {
		// Empty when nothing is stored.
		return node().get(TampuraPreferencesFull._MAC_LIC_CHA, "");
	}

	public static String readLicense() {
		return node().get(TampuraPreferencesFull._MAC_LIC_LIC, "");
	}

	public static void w(String license) {
		node().put(TampuraPreferencesFull._MAC_LIC_LIC, license);
	}
}
