/*
 * Handles the license challenge and key, reading them first from the Environment variables and
 * otherwise, on Mac, from a properties file in the config folder or, on Windows, through LicRW. A
 * license request is mailed by building a mailto URI in French or English with the challenge and
 * machine details. setLicense stores the key with a "text " prefix in the Environment, then
 * saveLicense rewrites the file and passes the key to LicRW. main initializes the configuration
 * and labels before opening the dialog.
 */
package com.weldalia.tampura.lic;

import com.weldalia.tampura.config.TampuraPreferences;
import com.weldalia.tampura.config.TampuraPreferencesFull;

import galronor.config.ApplicationConfig;
import galronor.tools.PlatformSpecific;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import jka.mem.Environment;

import sun.net.www.ParseUtil;

public class LicenseManager {
	
	/**
	 * Environment key holding the license; requestKey holds the challenge.
	 */
	private final String responseKey="itcharesp";
	private final String requestKey="itchareq";

	public String getChallenge() throws FileNotFoundException, IOException {
		String challenge = (String)Environment.getValue(requestKey);
		// A challenge shorter than 10 characters counts as absent. On Mac the file value is
		// returned directly, "" if the key is missing, and a missing file throws
		// FileNotFoundException; on other platforms the short or null value is returned as is.
		if (challenge==null || challenge.length()<10) {
			if (PlatformSpecific.IsMac(false)) {
				Properties props = new Properties();
				InputStream in = new FileInputStream(getLicenseFile());
				props.load(in);
				in.close();
				return props.getProperty(TampuraPreferencesFull._MAC_LIC_CHA, "");			
			}
			else if (PlatformSpecific.IsWin(false)) {
			  challenge = LicRW.readChallenge();
				if (challenge.length()<10)
					challenge="";
			}
		}
		return challenge;
	}
	
	public String getLicense() throws FileNotFoundException, IOException {
		String license = (String)Environment.getValue(responseKey);
		// A license stored as "text ABC" returns "ABC"; a stored value without that prefix is
		// ignored on Mac and Windows in favour of the file or LicRW.
		if (license!=null && license.startsWith("text ")) {
			//Replace the text <sp> that gets added by MaxMSP : it is the header for text string
			return license.substring(5);
		} else {
			if (PlatformSpecific.IsMac(false)) {
				Properties props = new Properties();
				InputStream in = new FileInputStream(getLicenseFile());
				props.load(in);
				in.close();
				return props.getProperty(TampuraPreferencesFull._MAC_LIC_LIC, "");			
			}
			else if (PlatformSpecific.IsWin(false)) {
				license = LicRW.readLicense();
				// On Windows a license shorter than 20 characters is treated as absent and
				// returned as "".
				if (license.length()<20)
					license="";
				return license;
			}
				
		}
		return license;
	}
	
	/**
	 * init runs before defineLabels so the labels embed the loaded application name, and the
	 * dialog title needs GENLIC.
	 */
	public static void main(String[] args) throws Exception {
		TampuraPreferencesFull.init();
		LicenseLabels.defineLabels();
		new LicenseManager().showLicenseDialog();
	}

	public void showLicenseDialog() throws Exception {
		final LicenseDialog dlg = new LicenseDialog(null, LicenseLabels.getString("GENLIC"), this);
		dlg.setVisible(true);
		// Ends the whole JVM once setVisible returns.
		System.exit(0);
	}

	public void requestLicense() throws FileNotFoundException, IOException {
		sendLicenseRequest(getChallenge());
	}

	public static void sendLicenseRequest(String challenge) {
		// Spaces become underscores so the challenge stays one unbroken token in the mail subject
		// and body.
		challenge = challenge.replace(' ', '_');
		// Any language containing "fr", in any case, such as "fr_FR", selects the French mail.
		if (ApplicationConfig.getUserLanguage().toLowerCase().indexOf("fr")>=0) {
			mailFrenchRequest(challenge);
		} else {
			mailEnglishRequest(challenge);
		}
	}

	public static void mailEnglishRequest(String challenge) {
		// "+" marks spaces and "<BR>" line breaks, both converted in openMail; a "+" inside the
		// challenge would also become a space.
		String subject="["+TampuraPreferencesFull.APPLI_NAME+"]Query+for+"+TampuraPreferencesFull.APPLI_NAME_URL+"+Software+authorization+key+"+challenge;
		String description = 
			"Hello<BR><BR>My+name+is:<BR>I+would+like+to+register+"+TampuraPreferencesFull.APPLI_NAME_URL+"+Software+on+my+computer.<BR>" +
			"My+challenge+is:"+challenge+"<BR>" +

			"<BR>I+will+pay+you+the+registration+fees+as+explained+at+"+TampuraPreferencesFull.APPLI_WEB+"<BR>"+
			"<BR>My+machine+is:<BR>"+(PlatformSpecific.PlateformName()+" "+System.getProperty("os.arch")+" "+System.getProperty("os.version")).replace(' ', '_')+"<BR>" +
			"<BR>Best+regards";
		openMail(subject, description);
	}

	public static void mailFrenchRequest(String challenge) {
		String subject="["+TampuraPreferencesFull.APPLI_NAME+"]Requete+pour+obtenir+une+licence+du+logiciel+"+TampuraPreferencesFull.APPLI_NAME_URL+"+"+challenge;
		String description = 
				"Bonjour<BR><BR>Mon+nom+est:<BR>Je+souhaite+autoriser+"+TampuraPreferencesFull.APPLI_NAME_URL+"+sur+mon+ordinateur.<BR>" +
				"Mon+code+challenge+est:"+challenge+"<BR>" +
				"<BR>Je+vais+payer+la+license+comme+explique+sur+"+TampuraPreferencesFull.APPLI_WEB+"<BR>"+
				"<BR>Ma+machine+est+:<BR>"+(PlatformSpecific.PlateformName()+" "+System.getProperty("os.arch")+" "+System.getProperty("os.version")).replace(' ', '_')+"<BR>" +
				"<BR>Cordialement";
		openMail(subject, description);
	}


	@SuppressWarnings("restriction")
	private static void openMail(String subject, String content) {
		// Order matters: "<BR>" becomes "\n" and "+" becomes a space before ParseUtil.encodePath
		// escapes the text, so "Hello<BR>My+name" is encoded from "Hello\nMy name".
		String compile_content = ParseUtil.encodePath(content.replaceAll("<BR>", "\n").replaceAll("\\+", " "));
		String compile_subject = ParseUtil.encodePath(subject.replaceAll("\\+", " "));
		openHtmlUrl("mailto:" + TampuraPreferencesFull.APPLI_EMAIL + "?subject=" + compile_subject + "&body=" + compile_content);
	}

	private static void openHtmlUrl(String uri) {
		PlatformSpecific.ShowHtmlURL(uri);
	}

	/**
	 * Clears both Environment values and saves them before deleting the Mac license file; the YGER
	 * label warns that a restart is needed for a new challenge.
	 */
	public void clearLicense() throws Exception {
		Environment.setValue(responseKey, null);
		Environment.setValue(requestKey, null);
		Environment.save();
		deleteLicenseFile();
	}

	private File getLicenseFile() {
		return new File(TampuraPreferences.getConfigFolder(), TampuraPreferencesFull._MAC_LIC_PLUGIN);
	}

	private void deleteLicenseFile() {
		// The delete result is ignored, so a missing file is not an error.
		getLicenseFile().delete();
	}

	/**
	 * Reads the current challenge and license, which may come from this same file, before the
	 * stream below overwrites it.
	 */
	protected void saveLicense() throws FileNotFoundException, IOException {
		String challenge = getChallenge();
		String license = getLicense();
		
		OutputStream out = new FileOutputStream(getLicenseFile());
		// Written as "Challenge=ABC" and "License=XYZ" lines using the configured key names,
		// matching the keys getChallenge and getLicense read back.
		out.write((TampuraPreferencesFull._MAC_LIC_CHA+"="+challenge+"\n").getBytes());
		out.write((TampuraPreferencesFull._MAC_LIC_LIC+"="+license+"\n").getBytes());
		out.close();
		LicRW.w(getLicense());
	}
	
	/**
	 * Stores the license key/text in the JKa environment and in the license file
	 */
	public void setLicense(String license) throws Exception, FileNotFoundException, IOException {
		//No cr nor lf...
		license = license.replace('\n', ' ').replace('\r', ' ');

		// Sets the license in the JKa environment variable
		if (!license.equals(getLicense())) {
			// The "text " prefix matches what getLicense strips; the Environment is saved only
			// when the key changed, but saveLicense always runs.
			Environment.setValue(responseKey, "text "+license);
			Environment.save();
		}
		 // Saves also the license
		saveLicense();
	}
}
