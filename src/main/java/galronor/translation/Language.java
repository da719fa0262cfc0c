/*
 * The supported interface languages, each with its two-letter code.
 */
package galronor.translation;

public enum Language {
  ENGLISH("en"),
  FRENCH("fr");

  public final String code;

  private Language(String code) {
    this.code = code;
  }

  // English for an unknown or missing code.
  public static Language fromCode(String code) {
    for (Language language : values()) {
      // Matching ignores case, so "FR" gives FRENCH; a null code matches nothing and falls through
      // to ENGLISH.
      if (language.code.equalsIgnoreCase(code)) return language;
    }
    return ENGLISH;
  }
}
