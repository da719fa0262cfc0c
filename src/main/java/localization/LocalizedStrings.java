package localization;

import java.util.Hashtable;
import java.util.Locale;

import jka.mem.Environment;

/**
 * The one table of interface strings, each in English and French.
 */
public class LocalizedStrings {

	/**
	 * Maps a key to {English, French}; a Hashtable, so each access is synchronized.
	 */
	private static final Hashtable strings = new Hashtable();

	public static void addString(String key, String english, String french) {
		// A key added again replaces its earlier pair.
		strings.put(key, new String[] {english, french});
	}

	/**
	 * The string in the interface language: "LANG" in the environment (0 English, 1 French) when
	 * set, else the user's language. An unknown key gives itself.
	 */
	public static String getString(String key) {
		String[] texts = (String[]) strings.get(key);
		if (texts == null) return key;
		return texts[isFrench() ? 1 : 0];
	}

	private static boolean isFrench() {
		Object lang = Environment.getValue("LANG");
		// Any number other than 1 means English, even for a French user; a non-number falls back
		// to the user's language.
		if (lang instanceof Number) return ((Number) lang).intValue() == 1;
		return "fr".equals(Locale.getDefault().getLanguage());
	}
}
