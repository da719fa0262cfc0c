/*
 * Checks that init still loads a saved user name and sets JV_SAMPLE_FOLDER when the temp folder
 * cannot be created, and that logging then returns without throwing.
 */
package galronor.config;

import static org.junit.Assert.*;

import com.weldalia.tampura.config.TampuraPreferencesFull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import jka.mem.Environment;

import org.junit.Test;

public class UnwritableLogTest {

  @Test
  public void configIsLoadedWhenTheLogCannotBeMade() throws Exception {
    File root = Files.createTempDirectory("log").toFile();
    File notAFolder = new File(root, "file");
    notAFolder.createNewFile();
    System.setProperty("user.dir", root.getPath());
    System.setProperty("user.home", root.getPath());
    // tmp lies under a regular file, so it can never be created.
    System.setProperty("java.io.tmpdir", new File(notAFolder, "tmp").getPath());
    File folder = new File(root, ".config/iUnknown/iUnknown Folder");
    folder.mkdirs();
    Properties saved = new Properties();
    saved.setProperty("user-name", "me");
    FileOutputStream out = new FileOutputStream(new File(folder, "iUnknown.Config.properties"));
    saved.storeToXML(out, null);
    out.close();

    // With no X.Application.properties in user.dir, the config is read from
    // .config/iUnknown/iUnknown Folder.
    TampuraPreferencesFull.init();
    assertEquals("me", ApplicationConfig.getUserName());
    assertEquals(root.getPath(), Environment.getValue("JV_SAMPLE_FOLDER"));
    // Both calls must return without throwing even though no log file exists.
    ApplicationConfig.logError("logged nowhere");
    ApplicationConfig.getConsole().println("on the console");
  }
}
