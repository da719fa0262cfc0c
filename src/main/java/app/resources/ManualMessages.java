/*
 * Registers user texts for opening a manual and selecting a file, each under a key with an English
 * and a French version.
 */
package app.resources;

import localization.LocalizedStrings;

public class ManualMessages extends LocalizedStrings {
	/**
	 * Static, so it runs without an instance; each call passes the same four keys to addString
	 * again.
	 */
	public static void registerManualStrings() {
		addString("CHECK_INST","Impossible to open manual, check your installation.", "Impossible d'ouvrir le manuel, vérifiez votre installation.");
		addString("NO_MAN","Manual not found","Manuel non trouvé");
		addString("ITBN DESC", "Configuration file", "Fichier de Configuration");
		addString("SELECT", "Select...","Choisissez...");
	}	
}
