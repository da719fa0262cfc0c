/*
 * Drives jka.Hello's dialogs. Each script first chooses the buttons (yes_no, options, ok) and then
 * shows a message of one kind. dialog finds the JOptionPane dialog, checks its title, lines and
 * button labels, presses one button and returns the output, whose outlet 0 holds the index
 * pressed. The last test checks the platform queries and the preferences folder, first on this
 * system and then with os.name and os.version set to Mac OS X 10.4.11.
 */
package jka;

import static org.junit.Assert.*;

import com.cycling74.max.PatchRunner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jka.mem.Environment;
import localization.LocalizedStrings;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelloTest {
  static File home;

  @BeforeClass
  public static void folders() throws Exception {
    home = Files.createTempDirectory("hello").toFile();
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.io.tmpdir", home.getPath());
    Locale.setDefault(Locale.ENGLISH);
    // T resolves to Title in English and to Titre when LANG is 1.
    LocalizedStrings.addString("T", "Title", "Titre");
  }

  /** Runs the script in the background, presses button `press` of the dialog, returns the output. */
  static String dialog(String script, String title, String[] lines, String[] buttons, int press) throws Exception {
    final String[] out = new String[1];
    Thread runner = new Thread(() -> {
      // The trailing sleep 5000 keeps the run going, so the answer printed after the press lands
      // in this output.
      try { out[0] = PatchRunner.run("new h jka.Hello\n" + script + "\nsleep 5000\n"); } catch (Exception e) { e.printStackTrace(); }
    });
    runner.start();
    JDialog d = null;
    for (int i = 0; i < 100 && d == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) d = (JDialog) w;
    }
    assertEquals(title, d.getTitle());
    // The message is an array of lines: "a<BR>b" arrives split into a and b.
    JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
    assertArrayEquals(lines, (Object[]) pane.getMessage());
    List<AbstractButton> found = new ArrayList<>();
    collect(pane, found);
    // Buttons are collected depth-first in component order, so labels are compared by position and
    // press indexes the same list.
    assertEquals(buttons.length, found.size());
    for (int i = 0; i < buttons.length; i++) assertEquals(buttons[i], found.get(i).getText());
    AbstractButton b = found.get(press);
    SwingUtilities.invokeAndWait(() -> b.doClick());
    runner.join();
    return out[0];
  }

  static void collect(Container c, List<AbstractButton> found) {
    for (Component k : c.getComponents()) {
      if (k instanceof AbstractButton) found.add((AbstractButton) k);
      else if (k instanceof Container) collect((Container) k, found);
    }
  }

  @Test
  public void confirmDialogInFrench() throws Exception {
    // The title becomes Titre while the buttons read Yes and No; pressing No, at index 1, outputs
    // 1. LANG is cleared again so later tests get English.
    Environment.setValue("LANG", 1);
    String out = dialog("h yes_no\nh info T \"a<BR>b\"", "Titre", new String[] {"a", "b"}, new String[] {"Yes", "No"}, 1);
    Environment.setValue("LANG", null);
    assertTrue(out, out.contains("h out 0: 1"));
  }

  @Test
  public void optionDialog() throws Exception {
    String out = dialog("h options Later\nh warning T one", "Title", new String[] {"one"}, new String[] {"Later"}, 0);
    // options with the single label Later gives one button, and pressing it outputs 0.
    assertTrue(out, out.contains("h out 0: 0"));
  }

  @Test
  public void okDialogHasOneButton() throws Exception {
    String out = dialog("h ok\nh error T one", "Title", new String[] {"one"}, new String[] {"OK"}, 0);
    assertTrue(out, out.contains("h out 0: 0"));
  }

  @Test
  public void platformAndPreferencesFolder() throws Exception {
    // On this system both platform queries give 0 and only one of isOSX104 and isNotOSX103 bangs;
    // the folder for Dir is .config/Dir under home.
    String out = PatchRunner.run("new p jka.Hello\np isPlateformPC\np isPlateformMAC\np isOSX104\np isNotOSX103\np getPreferencesFolder Dir\n");
    assertEquals("p out 0: 0\np out 0: 0\np out 0: bang\np out 0: " + home.getPath() + "/.config/Dir\n", out);
    String os = System.getProperty("os.name"), version = System.getProperty("os.version");
    System.setProperty("os.name", "Mac OS X");
    System.setProperty("os.version", "10.4.11");
    out = PatchRunner.run("new m jka.Hello\nm isPlateformMAC\nm isOSX104\nm isOSX103\nm isNotOSX103\nm getPreferencesFolder \"\"\n");
    // Restored so that later code sees the real system. As Mac OS X 10.4.11, isPlateformMAC gives
    // 1 and two of the three version queries bang, and with an empty name the folder is
    // Library/Preferences under home.
    System.setProperty("os.name", os);
    System.setProperty("os.version", version);
    assertEquals("m out 0: 1\nm out 0: bang\nm out 0: bang\nm out 0: " + home.getPath() + "/Library/Preferences\n", out);
  }
}
