/*
 * Concrete configuration whose application name, URLs, settings folder, email and license key
 * names come from the first "*.Application.properties" file in the application folder, overriding
 * the "iUnknown" defaults. That file is read once by the static initializer when the class loads,
 * so the values are ready before the constructor passes the folder and name to the base class.
 * init() then builds the single configuration, writes a startup banner and system details to the
 * log, and marks it initialized. Any failure is printed and leaves whatever values were already
 * assigned.
 */
package com.weldalia.tampura.config;

import galronor.tools.RessourceFinder;
import galronor.tools.Tracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

public class TampuraPreferencesFull extends TampuraPreferences {

  public static String APPLI_NAME = "iUnknown";
  public static String APPLI_NAME_URL = "iUnknown";
  private static String applicationFolder = "iUnknown Folder";
  public static String APPLI_SETTINGS_FOLDER = "iUnknown Settings";

  public static String APPLI_EMAIL = "iUnknown@iUnknown.com";
  public static String APPLI_WEB = "http://www.iUnknown.com";

  public static String _MAC_LIC_PLUGIN = "iUnknown.Plugin.Config.properties";
  public static String _MAC_LIC_CHA = "Challenge";
  public static String _MAC_LIC_LIC = "License";

  static {
    try{
      Properties props = new Properties();
      File f = RessourceFinder.getApplicationFolder();
      System.out.println("App folder="+f.getAbsolutePath());
      // If the folder cannot be listed, listFiles returns null and the resulting exception is
      // caught below, keeping the defaults.
      File[] files = f.listFiles(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name.endsWith(".Application.properties");
        }
      });
      // Only files[0] is read; listFiles gives no fixed order, so with several matching files
      // which one wins is not defined.
      if (files.length>0){
        InputStream in = new FileInputStream(files[0]);
        try {
          props.load(in);
        } finally {
          in.close();
        }
        // Each key is optional; a missing key keeps its default. APPLI_FOLDER sets the private
        // config folder and LIC_CHA/LIC_LIC rename the license file keys.
        if (props.containsKey("APPLI_NAME"))
          APPLI_NAME = props.get("APPLI_NAME").toString();
        if (props.containsKey("APPLI_NAME_URL"))
          APPLI_NAME_URL = props.get("APPLI_NAME_URL").toString();
        if (props.containsKey("APPLI_FOLDER"))
          applicationFolder = props.get("APPLI_FOLDER").toString();
        if (props.containsKey("APPLI_SETTINGS_FOLDER"))
          APPLI_SETTINGS_FOLDER = props.get("APPLI_SETTINGS_FOLDER").toString();
        if (props.containsKey("APPLI_EMAIL"))
          APPLI_EMAIL = props.get("APPLI_EMAIL").toString();
        if (props.containsKey("APPLI_WEB"))
          APPLI_WEB = props.get("APPLI_WEB").toString();

        if (props.containsKey("LIC_CHA"))
          _MAC_LIC_CHA = props.get("LIC_CHA").toString();
        if (props.containsKey("LIC_LIC"))
          _MAC_LIC_LIC = props.get("LIC_LIC").toString();
        // Derived from the final name, e.g. "Foo" gives "Foo.Plugin.Config.properties"; without a
        // properties file the default name is kept.
        _MAC_LIC_PLUGIN = APPLI_NAME + ".Plugin.Config.properties";
      }else{
        System.err.println("No app property file");
      }
    }catch(Exception e){
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
  }
  
  

  /**
   * Synchronized with the initialized flag so concurrent callers build at most one configuration;
   * if construction throws, the flag stays false and the next call retries.
   */
  public static synchronized void init() {
    try {
      if (!initialized) {
        System.out.println("JKa version:"+RessourceFinder.getVersion());
        // The object is not kept here; the base constructor stores it as the shared instance.
        new TampuraPreferencesFull(new String[0]);
        logMessage("========================= "+new Date());
        // Commas become line breaks so each system property lands on its own line, which also
        // splits values that contain commas.
        logMessage("System information: "+System.getProperties().toString().replaceAll(",", "\n"));
        initialized= true;
      }
    } catch (Exception e) {
      System.out.println("Exception in configuration init: "+e.getMessage());
      Tracer.trace("Exception in configuration init: "+e.getMessage());
      e.printStackTrace();
    }
  }
  
  @Override
  public String getApplicationName() {
    return APPLI_NAME;
  }
  
  public TampuraPreferencesFull(String[] args) throws Exception {
    // The folder and name come from the static fields already set when the class loaded.
    super(args, TampuraPreferencesFull.applicationFolder, APPLI_NAME);
  }

}
