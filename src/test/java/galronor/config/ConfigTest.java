/*
 * Checks the application configuration against a temp tree. app is user.dir and holds
 * X.Application.properties with the name and folder, home is user.home, tmp is the temp folder,
 * and Sound Samples sits at the root. One test saves, reloads and breaks the XML config, then
 * reads the log and trace files. The other checks stored file paths and where the default samples
 * folder is found.
 */
package galronor.config;

import static org.junit.Assert.*;

import com.weldalia.tampura.config.TampuraPreferences;
import com.weldalia.tampura.config.TampuraPreferencesFull;
import galronor.tools.PlatformSpecific;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigTest {
  static File root, app, home, tmp;

  @BeforeClass
  public static void folders() throws Exception {
    root = Files.createTempDirectory("cfg").toFile();
    app = new File(root, "app");
    home = new File(root, "home");
    tmp = new File(root, "tmp");
    app.mkdir(); home.mkdir(); tmp.mkdir();
    new File(root, "Sound Samples").mkdir();
    // APPLI_NAME and APPLI_FOLDER give the config folder .config/Testapp/Test Folder under home.
    FileWriter w = new FileWriter(new File(app, "X.Application.properties"));
    w.write("APPLI_NAME=Testapp\nAPPLI_FOLDER=Test Folder\n");
    w.close();
    System.setProperty("user.dir", app.getPath());
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.io.tmpdir", tmp.getPath());
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()));
  }

  @Test
  public void configIsReadSavedAndReloaded() throws Exception {
    TampuraPreferencesFull.init();
    assertEquals("Testapp", TampuraPreferencesFull.APPLI_NAME);
    File folder = new File(home, ".config/Testapp/Test Folder");
    assertEquals(folder, TampuraPreferences.getConfigFolder());
    assertTrue(folder.isDirectory());

    ApplicationConfig.setUserName("me");
    TampuraPreferences.setFilePath("FILE-PATH-k", root);
    // Saving writes the user name as an XML entry; after the name is changed, loading brings back
    // me and the stored path.
    ApplicationConfig.saveConfig();
    File config = new File(folder, "Testapp.Config.properties");
    assertTrue(read(config).contains("<entry key=\"user-name\">me</entry>"));
    ApplicationConfig.setUserName("other");
    ApplicationConfig.loadConfig();
    assertEquals("me", ApplicationConfig.getUserName());
    assertEquals(root, TampuraPreferences.getFilePath("FILE-PATH-k"));

    // a broken file is dropped and a new configuration started
    FileWriter w = new FileWriter(config);
    w.write("not xml");
    w.close();
    ApplicationConfig.loadConfig();
    // An unparsable file is deleted on load and the user name becomes null.
    assertFalse(config.exists());
    assertNull(ApplicationConfig.getUserName());

    assertTrue(read(ApplicationConfig.getLogFile()).contains("Loading config:"));
    // The trace log in tmp is named from the application name and what GetUserLogin returns for
    // "+".
    File trace = new File(tmp, "Testapp-" + PlatformSpecific.GetUserLogin("+") + "-trace.log");
    assertTrue(read(trace).contains("Config folder is " + folder));
  }

  @Test
  public void filePathsAndSamplesFolder() throws Exception {
    TampuraPreferencesFull.init();
    File samples = new File(root, "Sound Samples");
    // No Sound Samples exists in app yet, so the one at the root is found.
    assertEquals(samples, TampuraPreferences.getDefaultSamplesFolder());
    // STRING with nothing stored falls back to the samples folder, whereas a FILE-PATH- key with
    // nothing stored gives null.
    assertEquals(samples, TampuraPreferences.getFilePath("STRING"));
    assertNull(TampuraPreferences.getFilePath("FILE-PATH-none"));
    // A folder that does not exist is not kept: STRING again gives the samples folder and the
    // FILE-PATH- key gives null.
    TampuraPreferences.setFilePath("STRING", new File(root, "gone"));
    assertEquals(samples, TampuraPreferences.getFilePath("STRING"));
    TampuraPreferences.setFilePath("FILE-PATH-x", new File(root, "gone"));
    assertNull(TampuraPreferences.getFilePath("FILE-PATH-x"));

    File beside = new File(app, "Sound Samples");
    beside.mkdir();
    // A Sound Samples folder inside user.dir wins over the one at the root.
    assertEquals(beside, TampuraPreferences.getDefaultSamplesFolder());
    File none = new File(home, ".config");
    System.setProperty("user.dir", none.getPath());
    // With no Sound Samples near it, user.dir itself is returned; user.dir is set back afterwards.
    assertEquals(none, TampuraPreferences.getDefaultSamplesFolder());
    System.setProperty("user.dir", app.getPath());
  }
}
