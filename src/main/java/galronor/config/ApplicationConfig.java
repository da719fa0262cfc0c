/*
 * Holds process-wide settings in static fields: the resolved directories, a per-user log file, the
 * console stream and a property store read and written through ConfigDOMInterface. A subclass
 * calls the argument constructor, which opens a log named after the config package and then runs
 * initDirectories. initDirectories resolves the base directory (a command-line option can override
 * it), derives and creates the home, temporary and configuration directories, logs environment
 * details and finally loads the config file. The property accessors all delegate to the shared
 * config object, and changes reach disk only when saveConfig is called. The logging methods open a
 * default log themselves if none is open yet.
 */
package galronor.config;

import galronor.config.XML.ConfigDOMInterface;
import galronor.tools.BuildInfo;
import galronor.tools.LogFile;
import galronor.tools.PlatformSpecific;
import galronor.tools.RessourceFinder;
import galronor.translation.Language;
import galronor.translation.Messages;
import galronor.translation.TranslationManager;
import common.ConfigException;
import common.LogSession;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;

public class ApplicationConfig {

  /**
   * When true, logMessage also echoes each message to System.out.
   */
  public static boolean debugEnabled = false;

  /**
   * Guard flag that lets redirectOutput take effect only once.
   */
  private static Boolean consoleInitialized = Boolean.FALSE;

  // Options
  public static final String BASE_DIR_OPTION = "-PRJ-BaseDir:";
  /**
   * Must match an argument exactly; initDirectories then sends console output to System.out
   * instead of the log file.
   */
  private static final String DEBUG_OPTION = "-PRJ-DEBUG";
  private static final String SERVLET_OPTION = "-SERVLET";

  public static final int FLAG_1 = 1;
  public static final int FLAG_2 = 2;
  public static final int FLAG_8 = 8;
  public static final int FLAG_16 = 16;
  public static final int FLAG_32 = 32;
  public static final int FLAG_64 = 64;

  // Config package

  protected String getConfigPackage() {
    return configPackage;
  }

  /**
   * Performs no setup, so the static directories and the log stay as they are until a constructor
   * with arguments runs.
   */
  protected ApplicationConfig() {
  }

  /**
   * The fields are assigned first because openLog and initDirectories read them. The log is opened
   * before initDirectories so that its startup messages go to the file named after configPackage.
   */
  protected ApplicationConfig(String[] args, String configFileName,
                           String configPackage) throws Exception {
    this.configPackage = configPackage;
    this.configFileName = configFileName;
    openLog(getConfigPackage());
    initDirectories(args);
  }

  /**
   * Takes the part before the first underscore and upper-cases it, so "en_us" becomes "EN_US" and
   * returns "EN". A missing or one-character value gives "en". A value made only of underscores
   * splits to an empty array, which is why the fallback exists.
   */
  public static String getUserLanguage() {
    String language=System.getProperty("user.language");
    if (language==null) language="en";
    if (language.length()<2) language="en";
    String[] langs=language.toUpperCase().split("_");
    return langs.length>0?langs[0]:"en";
  }

  /**
   * The stream getConsole returns; openLog, reopenLog, the debug option and redirectOutput each
   * replace it.
   */
  private static PrintStream consolePrintStream;

  /**
   * Raw stream of the current log file, set by openLog and reopenLog.
   */
  private static OutputStream outputStream;

  /**
   * Only the first call has any effect: it wraps the given stream as the console and starts
   * LogSession. Later calls return at once.
   */
  public static void redirectOutput(OutputStream outputStream) {
    synchronized (consoleInitialized) {
      if (consoleInitialized) return;
      consoleInitialized = Boolean.TRUE;
      consolePrintStream = new PrintStream(outputStream);
      LogSession.start();
    }
  }

  /**
   * Shared property store; it starts empty and loadConfig replaces it.
   */
  private static ConfigDOMInterface config = new ConfigDOMInterface();

  private static File baseDirectory;
  private static File configDirectory;
  private static File userHomeDirectory;
  private static File tempDirectory;
  private static File logFile = null;
  private static File configFile = null;
  /**
   * Both defaults are overwritten by the argument constructor.
   */
  private String configFileName = "Application.config";
  private String configPackage = "galronor.config";

  public static final File getConfigDirectory() {
    return configDirectory;
  }

  public static final File getBaseDirectory() {
    return baseDirectory;
  }

  public static final File getLogFile() {
    return logFile;
  }

  public static final File getUserHomeDirectory() {
    return userHomeDirectory;
  }

  /**
   * If initDirectories has not run, this lazily derives a temporary directory from /tmp.
   */
  public static final File getTempDirectory() {
    if (tempDirectory == null) {
      tempDirectory = PlatformSpecific.GetTemporaryDirectory(new File("/tmp"));
    }
    return tempDirectory;
  }

  protected static final File getConfigFile() {
    return configFile;
  }

  private final String getConfigFileName() {
    return configFileName;
  }

  public String getApplicationName() {
    return configPackage;
  }

  public static final String getPropertiesFileName()
  {
    return PROPERTIES_FILE_NAME;
  }

  private static String PROPERTIES_FILE_NAME = "Application.properties";
  private static final String USER_NAME_KEY = "user-name";
  private static final String OUTPUT_IMAGE_DIRECTORY_KEY = "output-image-directory";
  private static final String HTML_BROWSER_KEY = "html-browser";
  private static final String LANGUAGE_KEY = "language";

  private static LogFile logger=null;

  private void initDirectories(String[] args) throws Exception {
    // The base directory falls back to the current directory when RessourceFinder finds none.
    baseDirectory = RessourceFinder.findBaseDirectory();
    if (baseDirectory == null) baseDirectory = new File("./");
    boolean baseDirectoryOptionSet=false;
    // The first argument that starts with the prefix wins. For example, "-PRJ-BaseDir:/opt/app"
    // sets the base to /opt/app, and a path that is not a directory raises ConfigException.
    for (int i = 0; i < args.length; i++) {
      if ( (args[i].length() >= BASE_DIR_OPTION.length()) &&
          (args[i].substring(0, BASE_DIR_OPTION.length()).equals(BASE_DIR_OPTION))) {
        baseDirectoryOptionSet=true;
        baseDirectory = new File(args[i].substring(BASE_DIR_OPTION.length()));
        if (!baseDirectory.isDirectory())
          throw new ConfigException("BAD_OPTION", Messages.badOption + ":" + args[i]);
        break;
      }
    }

    userHomeDirectory = PlatformSpecific.GetUserHomeDirectory(baseDirectory);
    if (!getUserHomeDirectory().exists()) getUserHomeDirectory().mkdir();

    tempDirectory = PlatformSpecific.GetTemporaryDirectory(userHomeDirectory);
    if (!getTempDirectory().exists()) getTempDirectory().mkdir();

    // The configuration directory is created here, before the base-directory option may redirect
    // it.
    configDirectory = PlatformSpecific.GetUserApplicationConfigurationDirectory(
        userHomeDirectory, getApplicationName());
    if (!getConfigDirectory().exists()) getConfigDirectory().mkdir();
    // With the option set, the configuration and home directories both become the base directory,
    // so the config file is placed there; the temporary directory stays where it was derived.
    if (baseDirectoryOptionSet) {
      configDirectory=getBaseDirectory();
      userHomeDirectory=getBaseDirectory();
    }

    // getApplicationName returns configPackage, so a null package selects the home directory
    // instead.
    if (getApplicationName() != null) {
      // use application specific configurations
      configFile = new File(getConfigDirectory(), configFileName);
    }
    else {
      // use user preferences
      configFile = new File(getUserHomeDirectory(), configFileName);
    }

    // mkdirs also creates any missing intermediate directories.
    if (!configFile.getParentFile().exists()) configFile.getParentFile().
        mkdirs();

    for (int i = 0; i < args.length; i++) {
      if (args[i].equals(DEBUG_OPTION)) {
        consolePrintStream = System.out;
        break;
      }
    }

    logMessage("********************************");
    logMessage(BuildInfo.getDescription());
    logMessage("********************************");
    logMessage("Plateform=" + PlatformSpecific.PlateformName());
    logMessage("Java version="+System.getProperty("java.version"));
    logMessage("System version="+System.getProperty("os.version"));
    logMessage("Application base directory=" + getBaseDirectory());
    logMessage("User home directory=" + getUserHomeDirectory());
    logMessage("Temporary directory=" + getTempDirectory());
    logMessage("Configuration file=" + getConfigFileName());
    logMessage("Language="+System.getProperty("user.language", "??"));

    System.setProperty("file.encoding", "UTF8");
    
    // Called last, because loadConfig needs configFile to be resolved.
    loadConfig();

  }

  /**
   * Recomputed from the current userHomeDirectory, so once the base-directory option is set it can
   * differ from configDirectory.
   */
  protected File getUserConfigDirectory() {
    return PlatformSpecific.GetUserApplicationConfigurationDirectory(
        userHomeDirectory, getApplicationName());
  }

  /**
   * A missing file yields an empty config that is written only when saveConfig runs. An unreadable
   * file is reported with its stack trace, deleted (a failed delete is ignored) and replaced by an
   * empty config.
   */
  public static void loadConfig() throws IOException {
    if (getConfigFile().exists()) {
      try {
        logMessage("Loading config:" + getConfigFile());
        config = ConfigDOMInterface.Load(getConfigFile());
      }
      catch (Exception ex) {
        logMessage("******* CONFIGURATION ERROR ********");
        ex.printStackTrace(ApplicationConfig.getConsole());
        logMessage("******* CONFIGURATION ERROR ********");
        // Logs a French notice that asks the user to delete the file and restart; the code then
        // deletes the file itself.
        logMessage("Le format du fichier de configuration est incorrect.");
        logMessage("Le format a changé dans cette nouvelle version de votre application.");
        logMessage("Veuillez supprimer votre fichier de configuration :\n" +
                   getConfigFile().getAbsolutePath() + "\net relancer l'application.");
        try {
          getConfigFile().delete();
        }
        catch (Exception ex1) {
        }
        config = new ConfigDOMInterface();
      }
    }
    else {
      logMessage("No configuration file; Creating new configuration");
      config = new ConfigDOMInterface();
    }
  }

  public static String getUserName() {
    return getProperty(USER_NAME_KEY);
  }

  public static void setUserName(String userName) {
    setProperty(USER_NAME_KEY, userName);
  }

  public static Language getLanguage() {
    return Language.fromCode(getProperty(LANGUAGE_KEY));
  }

  /**
   * Reads the previous language before storing the new one and returns true only if it changed.
   * TranslationManager is switched before the property is set, and the property persists only
   * after saveConfig.
   */
  public static boolean setLanguage(Language language) throws ConfigException {
    Language previous = getLanguage();
    TranslationManager.setLanguage(language);
    setProperty(LANGUAGE_KEY, language.code);
    return !previous.equals(language);
  }

  public static String getOutputImageDirectory() {
    return getProperty(OUTPUT_IMAGE_DIRECTORY_KEY);
  }

  public static void setOutputImageDirectory(String outputImageDirectory) {
    setProperty(OUTPUT_IMAGE_DIRECTORY_KEY, outputImageDirectory);
  }

  public static String getHtmlBrowser() {
    return getProperty(HTML_BROWSER_KEY);
  }

  public static void setHtmlBrowser(String htmlBrowser) {
    setProperty(HTML_BROWSER_KEY, htmlBrowser);
  }

  public static OutputStream getOutputStream() {
    return outputStream;
  }

  private static void setConsole(PrintStream consolePrintStream) {
    ApplicationConfig.consolePrintStream = consolePrintStream;
  }

  /**
   * Opens the default log if no console exists yet; if that also fails to produce one, it returns
   * System.err.
   */
  public static PrintStream getConsole() {
    if (consolePrintStream==null) openLog(null);
    return consolePrintStream!=null?consolePrintStream:System.err;
  }

  /**
   * Builds "<prefix or galronor.out>.<login>.log"; for example, prefix "galronor.config" and login
   * "u1" give "galronor.config.u1.log". The new logger is created before the previous one is
   * closed, so an IOException leaves the old logger and streams in place.
   */
  private static void openLog(String prefix) {
    String user=PlatformSpecific.GetUserLogin("");
    String logFileName = (prefix==null?"galronor.out":prefix)+"."+user+".log";
    try {
      LogFile previous=logger;
      logger=new LogFile(logFileName);
      if (previous!=null) previous.getOutputStream().close();
      logFile=logger.getFile();
      consolePrintStream=logger.getPrintStream();
      outputStream=logger.getOutputStream();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Requires that openLog has already created logger.
   */
  public static void reopenLog() throws IOException {
    logger.reopen();
    consolePrintStream=logger.getPrintStream();
    outputStream=logger.getOutputStream();
  }

  /**
   * Opens the default log lazily. If opening fails, the message is still echoed when debugEnabled
   * is set.
   */
  public static void logMessage(String message) {
    if (logger==null) openLog(null);
    try {
      if (logger!=null) logger.write(message);
      if (debugEnabled) System.out.println(message);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Unlike logMessage, this always echoes to System.err, prefixed with a marker.
   */
  public static void logError(String error) {
    if (logger==null) openLog(null);
    try {
      if (logger!=null) logger.write(error);
      System.err.println("· "+error);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Any failure is logged, then rethrown as a ConfigException that carries the file's absolute
   * path.
   */
  public static void saveConfig() throws ConfigException {
    try {
      config.save(getConfigFile());
    }
    catch (Exception ex) {
      logMessage("Error while saving configuration: " + ex.getMessage());
      ex.printStackTrace();
      throw new ConfigException("EX_BAD_CONFIG_FILE",
                                Messages.configFileError + ": " +
                                getConfigFile().getAbsolutePath());
    }
  }

  public static void removeProperty(String name) {
    config.remove(name);
  }

  protected static String getProperty(String name) {
    return config.getProperty(name);
  }

  protected static Object getPropertyObject(String name) {
    return config.getPropertyObject(name);
  }

  /**
   * Falls back to the default only when no object is stored; an empty string is returned as is.
   */
  protected static Object getPropertyOrDefault(String key,
                                               Object defaultValue) {
    Object value = config.getPropertyObject(key);
    if (value == null) {
      return defaultValue;
    }
    else {
      return value;
    }
  }

  /**
   * Treats an empty string as missing, unlike getPropertyOrDefault.
   */
  protected static String getPropertyWithDefault(String key,
                                                 String defaultValue) {
    String value = getProperty(key);
    if ( (value == null) || (value.length() == 0)) {
      return defaultValue;
    }
    return value;
  }

  /**
   * Stores the int as its decimal string, so getProperty reads it back as text.
   */
  protected static void setIntProperty(String name, int value) {
    setProperty(name, Integer.toString(value));
  }

  protected static void setProperty(String name, Object value) {
    config.setProperty(name, value);
  }

  public static URL getImageUrl(String filename) {
    return RessourceFinder.findResource("galronor/images/", filename);
  }

  protected static void setPropertyValue(String key, Object value) {
    config.setProperty(key, value);
  }

  protected static String getRawProperty(String key) {
    return config.getProperty(key);
  }

  /**
   * Key is "DEF_DIR_" plus the prefix; for example, "IMAGES" reads "DEF_DIR_IMAGES".
   */
  public static String getDefaultDirectory(String directoryPrefix) {
    return getRawProperty("DEF_DIR_" + directoryPrefix);
  }

  public static void setDefaultDirectory(String directoryPrefix, String path) {
    setPropertyValue("DEF_DIR_" + directoryPrefix, path);
  }

}
