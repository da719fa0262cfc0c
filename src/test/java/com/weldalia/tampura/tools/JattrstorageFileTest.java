/*
 * Tests JattrstorageFile in a patch with a main storage and two JattrList attributes, tampura and
 * tal, covering predefined presets, the demo settings file, and saving and reopening settings
 * through a file chooser. The class setup moves user.home to a fresh folder and builds the patch
 * once. The tests then send to j, t and m by name, so they depend on that first run.
 */
package com.weldalia.tampura.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cycling74.max.PatchRunner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class JattrstorageFileTest {

	private static final String PATCH = "patcher Tampura_main.maxpat\nnew j com.weldalia.tampura.tools.JattrstorageFile\n"
			+ "new t jka.mem.JattrList tampura none string1 Sa\nnew m jka.mem.JattrList tal none beats 0\nloadbang\n";

	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		// Creates the objects j, t and m that later scripts address without creating them again.
		PatchRunner.run(PATCH);
	}

	@Test
	public void presetsReachTheAttributes() throws Exception {
		String out = PatchRunner.run("j applyPredefined 0\nj applyPredefined 1\nj applyPredefinedMetro 5\nj applyPredefined 5\n"
				+ "patcher Tampura_loc.maxpat\nnew j2 jka.mem.Jattrstorage\nnew l jka.mem.JattrList tampura none\nloadbang\n"
				+ "j applyPredefined loc:0: 3\nj applyPredefinedShruti 3\n");
		// Out-of-range presets post an error naming an index one lower than the argument: 5 gives
		// index 4 and shruti 3 gives index 2. The loc: form reaches the list l in
		// Tampura_loc.maxpat. Lines starting SettingsFolder or gotSettingsFolder are removed
		// before comparing.
		assertEquals("t out 1: Pa\nt out 0: Pancham\nm out 1: 16\nm out 0: Teen\nerror: Bad tampura predef index 4\n"
				+ "post: Will apply predefined tampura loc:0: : 2\nl out 0: Nichad\nerror: Bad shruti predef index 2\n",
				out.replaceAll("(?m)^(SettingsFolder|gotSettingsFolder).*\n", ""));
	}

	@Test
	public void demoLoadsTheDemoSettingsAndWriteKeepsItsFile() throws Exception {
		File demo = new File("Sound Samples/Demo-Malkauns.itbn");
		String text = Files.readString(demo.toPath());
		// The demo settings are loaded and given a second to arrive before preset 1 and write. The
		// demo file must stay unchanged, while the values are written to .config/jka.itbn under
		// home.
		String out = PatchRunner.run("j demo\nsleep 1000\nj applyPredefined 1\nj write\n");
		assertTrue(out.contains("t out 1: Ma\nt out 0: Malkauns\n") && out.contains("m out 1: 16\nm out 0: Teen\n"));
		assertEquals(text, Files.readString(demo.toPath()));
		assertTrue(Files.readString(new File(System.getProperty("user.home"), ".config/jka.itbn").toPath()).contains("main:0:tampura=Pancham\n"));
	}

	@Test
	public void settingsFileSavedAndOpenedAgain() throws Exception {
		// The chooser must open in Documents/iUnknown Settings under home, and the saved file gets
		// .itbn added to the chosen name.
		File file = new File(System.getProperty("user.home"), "Documents/iUnknown Settings/mine");
		PatchRunner.run("j applyPredefined 2\n");
		choose("j save\n", file);
		assertTrue(Files.readString(new File(file.getPath() + ".itbn").toPath()).contains("main:0:string1=Ma\n"));
		PatchRunner.run("j applyPredefined 3\n");
		// Preset 3 changed the values, so Ma and Madhyam after opening come from the file saved
		// with preset 2.
		assertTrue(choose("j open\n", new File(file.getPath() + ".itbn")).contains("t out 1: Ma\nt out 0: Madhyam\n"));
	}

	/** Runs the script, and chooses the file in the chooser that it opens. */
	private static String choose(String script, final File file) throws Exception {
		// The script runs on its own thread because it waits on the chooser; the FutureTask hands
		// back its output once the file is approved.
		FutureTask<String> run = new FutureTask<String>(() -> PatchRunner.run(script));
		new Thread(run).start();
		JFileChooser chooser = null;
		// Polls up to 10 seconds for a showing window that contains a JFileChooser.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) if (w.isShowing() && chooser == null) chooser = find(w);
		}
		final JFileChooser c = chooser;
		assertEquals(new File(System.getProperty("user.home"), "Documents/iUnknown Settings"), c.getCurrentDirectory());
		// Selection and approval are done on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			c.setSelectedFile(file);
			c.approveSelection();
		});
		return run.get();
	}

	private static JFileChooser find(Component c) {
		if (c instanceof JFileChooser) return (JFileChooser) c;
		// Depth-first search returning the first JFileChooser below c.
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) if (find(k) != null) return find(k);
		return null;
	}
}
