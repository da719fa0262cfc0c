/*
 * Abstract base for the application's properties configuration. Its constructor builds the config
 * file path from a folder and application name, registers itself as the shared instance, traces
 * runtime details and defines the JV_SAMPLE_FOLDER variable. Static helpers then read and write
 * settings, turning stored path strings into files that must exist, and locate a "Sound Samples"
 * folder near the application.
 */
package com.weldalia.tampura.config;

import galronor.config.PropertiesConfig;
import galronor.tools.PlatformSpecific;
import galronor.tools.RessourceFinder;
import galronor.tools.Tracer;

import java.io.File;

import jka.mem.VariableDefinitions;

public abstract class TampuraPreferences extends PropertiesConfig {
	private static final String SAMPLES_FOLDER_NAME = "Sound Samples";

	/**
	 * Set to true by the subclass's init once a configuration has been built, so it is created
	 * only once.
	 */
	protected static boolean initialized = false;
	protected static TampuraPreferences instance = null;

	public static boolean DEBUG = false;
	
	protected String getTraceLogName() {
		// With application name "X" this gives "X-" plus the login returned by GetUserLogin, plus
		// "-trace.log".
		return getApplicationName()+"-"+PlatformSpecific.GetUserLogin("+")+"-trace.log";
	}

	/**
	 * With folder "F" and name "A", the config file path becomes "F/A.Config.properties".
	 */
	public TampuraPreferences(String[] args, String folder, String application_name) throws Exception {
		super(args, folder+"/"+application_name+".Config.properties", 
				application_name);
		// Assigned only after the superclass constructor returns, so code run inside it still sees
		// the previous instance.
		instance = this;
		
		Tracer.trace("Language is "+getUserLanguage());
		Tracer.trace("Java version is "+System.getProperty("java.version"));
		Tracer.trace("System version is "+System.getProperty("os.version"));
		Tracer.trace("Config file is "+getConfigFile()+" : Exists ? "+getConfigFile().exists());
		Tracer.trace("Config folder is "+getConfigFolder());
		
		//Define a variable with the default samples folder
		VariableDefinitions.define( "JV_SAMPLE_FOLDER", getDefaultSamplesFolder().getAbsolutePath());
	}

	/**
	 * Because the config path always contains a "/", its parent exists; for
	 * "F/A.Config.properties" this returns "F".
	 */
	public static final File getConfigFolder() {
		return getConfigFile().getParentFile();
	}

	public static String getCurrentSettingsName() {
		return TampuraPreferences.getProperty("current-settings");
	}

	public static void setCurrentSettingsName(String settings) {
		TampuraPreferences.setProperty("current-settings", settings);
	}
	
	
	//File path    
	public static File getFilePath(String key) {
		//for the "STRING" key, fall back to the default samples folder
		if ( key.equals("STRING") ){
			// The stored value is cast to String, so a non-String value throws ClassCastException.
			String filename = (String) getPropertyObject(key);
			if (filename==null) {
				return getDefaultSamplesFolder();
			}
			// A stored path that no longer exists on disk also falls back to the default folder.
			File file = new File(filename);
			if (!file.exists()) {
				return getDefaultSamplesFolder();
			}
			return file;
		}
		// Any other key yields null when unset or when its file is gone, so callers must handle
		// null.
		String filename = (String)getPropertyObject(key);
		if (filename==null)
			return null;
		File file = new File(filename);
		if (!file.exists()) {
			return null;
		}
		return file;
	}
	
	/**
	 * return the default folder to store the sample files
	 * It is the "Sound Samples" folder next to the application or in its parent folder,
	 * else the application folder itself
	 */
	public static File getDefaultSamplesFolder() {
		// On Mac the search base climbs three levels; for an application folder /a/b/c/d it tries
		// /a/Sound Samples, then /Sound Samples, and otherwise returns /a/b/c/d itself, not the
		// climbed folder.
		File folder = RessourceFinder.getApplicationFolder();
		File parent_folder = folder;
		if (PlatformSpecific.IsMac(false)) {
			parent_folder = folder.getParentFile().getParentFile().getParentFile();
		}
		File sample_folder = new File(parent_folder, SAMPLES_FOLDER_NAME);
		if (!sample_folder.exists()) {
			//Try in parent folder
			sample_folder = new File(parent_folder.getParentFile(), SAMPLES_FOLDER_NAME);
			if (sample_folder.exists()) {
				folder = sample_folder;
			}
		} else {
			folder = sample_folder;
		}
		return folder;
	}
	public static void setFilePath(String key, File file){
		// Only the absolute path is stored, so a relative file is resolved against the current
		// working directory first.
		setProperty(key, file.getAbsolutePath());
	}
		
}
