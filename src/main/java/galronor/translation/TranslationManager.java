/*
 * Rewrites the shared static texts in Messages for the chosen language. Any language other than
 * FRENCH, null included, restores the English texts.
 */
package galronor.translation;

public class TranslationManager {

  public static void setLanguage(Language language) {
    if (language == Language.FRENCH) {
      Messages.badOption = "Option incorrecte";
      Messages.configFileError = "Impossible d'enregistrer le fichier de configuration";
    }
    else {
      Messages.badOption = "Bad option";
      Messages.configFileError = "Cannot save the configuration file";
    }
  }
}
