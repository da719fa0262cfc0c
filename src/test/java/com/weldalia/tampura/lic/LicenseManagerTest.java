/*
 * Drives the license dialog from start to end. LicenseManager.main runs on a second thread while
 * the test finds its dialog among the open windows and checks the challenge it shows. The test
 * then mails through a shell script set as the HTML browser, rejects a short code, applies a valid
 * one and checks where it is stored, clears it, and quits. Setup points user.home and the temp
 * folder at a fresh directory. It also installs a security manager so that quitting surfaces as a
 * SecurityException the test can read. The helpers find, field, click and answer walk the Swing
 * component tree and act on the event thread.
 */
package com.weldalia.tampura.lic;

import static org.junit.Assert.*;

import com.weldalia.tampura.config.TampuraPreferences;
import com.weldalia.tampura.config.TampuraPreferencesFull;

import galronor.config.ApplicationConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jka.mem.Environment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LicenseManagerTest {
	static final String CHALLENGE = "CH4LL-3NGE-0042";
	static final String CODE = "LICENSE-CODE-0123456789";
	static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		dir = Files.createTempDirectory("licman").toFile();
		System.setProperty("user.home", dir.getPath());
		System.setProperty("java.io.tmpdir", dir.getPath());
		// The challenge is set and saved before main starts, so the dialog has it to show.
		Environment.setValue("itchareq", CHALLENGE);
		Environment.save();
		// Every permission is granted except exit, which throws instead, so the thread's end is
		// recorded in end[0] rather than stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
	}

	@AfterClass
	public static void tearDown() {
		// Removing the manager lets the JVM exit normally once the tests are done.
		System.setSecurityManager(null);
	}

	@Test
	public void licenseDialog() throws Exception {
		final Throwable[] end = new Throwable[1];
		// main gets its own thread so the test thread stays free to find and drive the dialog; end
		// keeps whatever main throws.
		Thread main = new Thread() {
			public void run() {
				try { LicenseManager.main(new String[0]); } catch (Throwable t) { end[0] = t; }
			}
		};
		main.start();
		Window dlg = null;
		// Polls at most 200 times, 100 ms apart (about 20 seconds), for a showing LicenseDialog.
		for (int i = 0; i < 200 && dlg == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof LicenseDialog && w.isShowing()) dlg = w;
		assertNotNull(dlg);
		// The non-editable field holds the challenge; the editable field takes the code.
		assertEquals(CHALLENGE, field(dlg, false).getText());

		File mail = new File(dir, "mail.txt"), script = new File(dir, "browser.sh");
		// The script writes its first argument, the URL it is opened with, into mail.txt.
		Files.write(script.toPath(), ("#!/bin/sh\necho \"$1\" > " + mail + "\n").getBytes());
		script.setExecutable(true);
		ApplicationConfig.setHtmlBrowser(script.getPath());
		click(dlg, "SBYE");
		// Waits up to 10 seconds for the script to have written something.
		for (int i = 0; i < 100 && mail.length() == 0; i++) Thread.sleep(100);
		// The URL is split at its body parameter; both the subject part and the body must contain
		// the challenge.
		String[] url = new String(Files.readAllBytes(mail.toPath())).split("&body=");
		assertTrue(url[0].startsWith("mailto:") && url[0].contains("?subject=") && url[0].contains(CHALLENGE));
		assertTrue(url[1].contains(CHALLENGE));

		File file = new File(TampuraPreferences.getConfigFolder(), TampuraPreferencesFull._MAC_LIC_PLUGIN);
		// A rejected code leaves no itcharesp value and no license file; its message box is
		// answered OK.
		field(dlg, true).setText("TOO-SHORT");
		click(dlg, "APPLY");
		answer("ILCTS", JOptionPane.OK_OPTION);
		assertNull(Environment.getValue("itcharesp"));
		assertFalse(file.exists());

		field(dlg, true).setText(CODE);
		click(dlg, "APPLY");
		// Applying finishes off the test thread, so LicRW is polled until it reads the code back.
		for (int i = 0; i < 100 && !CODE.equals(LicRW.readLicense()); i++) Thread.sleep(100);
		assertEquals(CODE, LicRW.readLicense());
		assertEquals("text " + CODE, Environment.getValue("itcharesp"));
		Properties props = new Properties();
		props.load(new FileInputStream(file));
		assertEquals(CODE, props.getProperty(TampuraPreferencesFull._MAC_LIC_LIC));
		// A new dialog with a fresh LicenseManager shows the stored code, so the code is read back
		// from storage and not only kept in the first dialog.
		LicenseDialog next = new LicenseDialog(null, "next", new LicenseManager());
		assertEquals(CODE, field(next, true).getText());
		next.dispose();

		// Clearing asks for confirmation; afterwards the file and both environment values are gone
		// and both fields are empty.
		click(dlg, "CLEAR");
		answer("YGER", JOptionPane.OK_OPTION);
		for (int i = 0; i < 100 && field(dlg, true).getText().length() > 0; i++) Thread.sleep(100);
		assertFalse(file.exists());
		assertNull(Environment.getValue("itcharesp"));
		assertNull(Environment.getValue("itchareq"));
		assertEquals("", field(dlg, true).getText() + field(dlg, false).getText());

		click(dlg, "QUIT");
		// Quitting is stopped by the security manager's exit check; join waits at most 10 seconds.
		main.join(10000);
		assertTrue(end[0] instanceof SecurityException);
	}

	/**
	 * Depth-first search for the first component of the given type. Text is compared only through
	 * a cast to AbstractButton and editable only through a cast to JTextField, so callers pass
	 * null for the check that does not apply.
	 */
	static Component find(Component c, Class<?> type, String text, Boolean editable) {
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))
				&& (editable == null || editable == ((JTextField) c).isEditable()))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = find(child, type, text, editable);
				if (found != null) return found;
			}
		return null;
	}

	static JTextField field(Window w, boolean editable) {
		return (JTextField) find(w, JTextField.class, null, editable);
	}

	static void click(Window w, String key) {
		// Finds the button by its localized label. invokeLater returns at once, so the test can go
		// on to answer a message box the click may open.
		final JButton b = (JButton) find(w, JButton.class, LicenseLabels.getString(key), null);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/** Waits for the message box showing the label KEY and answers it. */
	static void answer(String key, int option) throws Exception {
		// Tries up to 100 times, 100 ms apart, matching a showing pane whose message equals the
		// label's text.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows()) {
				JOptionPane p = (JOptionPane) find(w, JOptionPane.class, null, null);
				if (w.isShowing() && p != null && LicenseLabels.getString(key).equals(p.getMessage())) {
					// Setting the pane's value closes its dialog and hands the option back as the
					// answer.
					SwingUtilities.invokeAndWait(() -> p.setValue(option));
					return;
				}
			}
		fail("no message " + key);
	}
}
