/*
 * Registers English and French text for each license dialog key through addString. GENLIC and YGER
 * embed APPLI_NAME as it is when defineLabels runs, so later changes to the name are not
 * reflected.
 */
package com.weldalia.tampura.lic;

import com.weldalia.tampura.config.TampuraPreferencesFull;

import localization.LocalizedStrings;

public class LicenseLabels extends LocalizedStrings {

  public static void defineLabels() {
    addString("APPLY", "Apply", "Appliquer");
    addString("COL", "Code to obtain a license", "Code pour obtenir une licence");
    addString("CLEAR", "Clear", "Effacer");
    addString("ECCL", "Erase current Challenge and License", "Effacer le challenge et la licence");
    // Used as the title of the license dialog opened by LicenseManager.
    addString("GENLIC", TampuraPreferencesFull.APPLI_NAME+ " License Manager", "Gestionnaire de licence de "+TampuraPreferencesFull.APPLI_NAME);
    addString("ILCTS", "Incorrect license code: too short", "Licence incorrecte : trop courte");
    addString("QUIT", "Quit", "Quitter");
    addString("SBYE", "Send by email to obtain a Licence", "Envoyer par email pour obtenir une licence");
    addString("LICNOK", "This license code is not valid. Please check it.", "Cette licence est invalide. Veuillez le vérifier");
    addString("VLIC", "Your license", "Votre licence");
    addString("YGER", "You're going to erase the current Challenge and License.\nYou will need to restart "+TampuraPreferencesFull.APPLI_NAME+ " to generate a new Challenge.",
        "Vous vous apprêtez à effacer le challenge et la licence actuelle.\nVous devrez redémarrer "+TampuraPreferencesFull.APPLI_NAME+ " pour obtenir un nouveau Challenge."
    );
  }

}
