/*
 * Gives, for example, "Version unknown" when the classes are not run from a jar.
 */
package galronor.tools;

public class BuildInfo {

  public static String getDescription() {
    return "Version " + RessourceFinder.getVersion();
  }
}
