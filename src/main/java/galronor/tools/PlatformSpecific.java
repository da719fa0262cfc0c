/*
 * Answers platform questions from Java system properties: which operating system is running; where
 * the home, temporary and per-user configuration folders are; and the login name. It also opens a
 * URL, either in the browser that ApplicationConfig names or in the desktop default browser.
 */
package galronor.tools;

import galronor.config.ApplicationConfig;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

public class PlatformSpecific {

  private static String osName() {
    // An unset os.name becomes an empty string, so neither IsWin nor IsMac matches. Lower-casing
    // lets a name such as "Mac OS X" match "mac".
    return System.getProperty("os.name", "").toLowerCase();
  }

  // With trace set, the platform name goes to the trace log.
  public static boolean IsWin(boolean trace) {
    if (trace) Tracer.trace("Plateform=" + PlateformName());
    return osName().startsWith("windows");
  }

  public static boolean IsMac(boolean trace) {
    if (trace) Tracer.trace("Plateform=" + PlateformName());
    return osName().startsWith("mac");
  }

  public static boolean isOSX103() {
    return IsMac(false) && System.getProperty("os.version", "").startsWith("10.3");
  }

  public static boolean isOSX104() {
    return IsMac(false) && System.getProperty("os.version", "").startsWith("10.4");
  }

  public static String PlateformName() {
    // Unlike osName, this returns null when os.name is unset.
    return System.getProperty("os.name");
  }

  public static File GetUserHomeDirectory(File def) {
    String home = System.getProperty("user.home");
    return home == null ? def : new File(home);
  }

  public static File GetTemporaryDirectory(File def) {
    String tmp = System.getProperty("java.io.tmpdir");
    return tmp == null ? def : new File(tmp);
  }

  /**
   * The user's preferences folder (in the home folder, or in def when there is none),
   * with the application's folder inside when app is not null.
   */
  public static File GetUserApplicationConfigurationDirectory(File def, String app) {
    File home = GetUserHomeDirectory(def);
    File folder;
    // Mac is checked before Windows, and any other system gets .config; for example, home /home/u
    // with app "x" gives /home/u/.config/x.
    if (IsMac(false)) {
      folder = new File(new File(home, "Library"), "Preferences");
    }
    else if (IsWin(false)) {
      folder = new File(home, "Application Data");
    }
    else {
      folder = new File(home, ".config");
    }
    return app == null ? folder : new File(folder, app);
  }

  // The login with its spaces replaced by joiner.
  public static String GetUserLogin(String joiner) {
    // For example, with joiner "_", the login "first last" becomes "first_last"; an unset
    // user.name gives an empty string.
    return System.getProperty("user.name", "").replace(" ", joiner);
  }

  public static void ShowHtmlURL(String url) {
    String browser = ApplicationConfig.getHtmlBrowser();
    try {
      // A configured browser runs as its own process with the URL as its only argument. A null or
      // empty setting uses the desktop default.
      if (browser != null && browser.length() > 0) {
        Runtime.getRuntime().exec(new String[] {browser, url});
      }
      else {
        Desktop.getDesktop().browse(new URI(url));
      }
    }
    catch (Exception ex) {
      // Failures, including an unsupported desktop or a malformed URI, are only printed.
      ex.printStackTrace();
    }
  }
}
