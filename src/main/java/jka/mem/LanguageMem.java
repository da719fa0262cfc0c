/*
 * Value named "LANG" whose initial value is the index of the JVM's user language in a fixed list,
 * falling back to 0.
 */
package jka.mem;

import com.cycling74.max.Atom;

public class LanguageMem extends Pattr {

    public LanguageMem() {
        super("LANG", Atom.newAtom(detectLanguage()));
    }

    private static final String[] LANGUAGES = new String[] {
            "en","fr"
    };

    /**
     * Lowercases user.language (default "en") and returns the first entry that starts with it, for
     * example "fr" gives 1 and "de" gives 0.
     */
    private static int detectLanguage() {
        String language = System.getProperty("user.language","en");
        language = language.toLowerCase();
        post("LANG:user.language found="+language);
        for (int i = 0; i < LANGUAGES.length; i++) {
            String s = LANGUAGES[i];
            if (s.startsWith(language)) {
                post("LANG:selecting language "+s);
                return i;
            }

        }
        return 0;
    }
}
