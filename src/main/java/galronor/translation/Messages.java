package galronor.translation;

/**
 * Texts of the configuration's errors, in the language TranslationManager sets.
 */
public class Messages {
  /**
   * Not final, because TranslationManager overwrites them; the defaults are English.
   */
  public static String badOption = "Bad option";
  public static String configFileError = "Cannot save the configuration file";
}
