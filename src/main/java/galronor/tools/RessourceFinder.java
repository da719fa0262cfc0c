package galronor.tools;

import java.io.File;
import java.net.URL;

public class RessourceFinder {

  // The folder the program runs in.
  public static File getApplicationFolder() {
    // The current working directory, which need not be the jar's folder.
    return new File(System.getProperty("user.dir"));
  }

  public static File findBaseDirectory() {
    return getApplicationFolder();
  }

  // The version in the jar's manifest, "unknown" when the classes are not in a jar.
  public static String getVersion() {
    String version = RessourceFinder.class.getPackage().getImplementationVersion();
    // Null outside a jar or when the manifest has no version.
    return version == null ? "unknown" : version;
  }

  // folder ends with "/"; null when the resource is not on the class path.
  public static URL findResource(String folder, String file) {
    // Resolved from the class path root, so the path takes no leading "/".
    return RessourceFinder.class.getClassLoader().getResource(folder + file);
  }
}
