/*
 * Tests the storage classes in scripted patchers. Jattrstorage and JattrList are checked for
 * saving, reloading, resetting and switching presets, for values surviving a new JVM via restart,
 * for storage names built from patcher name, index and parent, and for renaming and adopting
 * orphans. PattrList is checked for values shared across patchers, and LanguageMem for following
 * the user language. The class gives all tests one fresh home folder.
 */
package jka.mem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cycling74.max.PatchRunner;

import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class StorageTest {

	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	@Test
	public void patcherStorageKeepsReloadsResetsAndSwitchesPreset() throws Exception {
		String out = PatchRunner.run("patcher Tampura_a.maxpat\nnew st Jattrstorage\nnew x JattrList vol 1 name abc\nloadbang\n"
				.replace("new st ", "new st jka.mem.").replace("new x ", "new x jka.mem.")
				+ "st wai\nx list 5 6\nx list 5 6\nx:1 list z\nst reload\n"
				+ "st reloadAll other\nx 2\nst reloadAll default\nst reset\n");
		// wai outputs a:0:. The second identical list 5 6 sends nothing. Each reload sends outlet
		// 1 and then outlet 0. reloadAll other gives the defaults abc and 1, reloadAll default
		// brings back z and 5 6, and reset returns to the defaults.
		assertEquals("st out 0: a:0:\nx out 0: 5 6\nx out 1: z\n"
				+ "x out 1: z\nx out 0: 5 6\n"
				+ "x out 1: abc\nx out 0: 1\nx out 0: 2\n"
				+ "x out 1: z\nx out 0: 5 6\n"
				+ "x out 1: abc\nx out 0: 1\n", out);
	}

	@Test
	public void writtenValuesAreReadBackAtStart() throws Exception {
		PatchRunner.run("patcher w.maxpat\nnew st jka.mem.Jattrstorage\nnew x jka.mem.JattrList v 1\nx 7\nst write\n");
		// The 7 written in this JVM comes back in a new one, so write stores it under the shared
		// home.
		assertEquals("x out 0: 7\n", restart("patcher w.maxpat\nnew st jka.mem.Jattrstorage\nnew x jka.mem.JattrList v 1\nloadbang\nst reload\n"));
	}

	/** Runs the script in a new JVM with the same home folder, as at the next start. */
	private static String restart(String script) throws Exception {
		// Starts PatchRunner's main with the same class path and home, feeds the script on
		// standard input, lets errors through, and returns standard output.
		Process p = new ProcessBuilder("java", "-Duser.home=" + System.getProperty("user.home"), "-cp",
				System.getProperty("java.class.path"), "com.cycling74.max.PatchRunner").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		OutputStream in = p.getOutputStream();
		in.write(script.getBytes());
		in.close();
		return new String(p.getInputStream().readAllBytes());
	}

	@Test
	public void storagesAreNamedByPatcherIndexAndParent() throws Exception {
		String out = PatchRunner.run("patcher Tampura_n.maxpat\nnew s1 jka.mem.Jattrstorage\ns1 wai\n"
				+ "patcher Tampura_n.maxpat\nnew s2 jka.mem.Jattrstorage\ns2 wai\nnew s3 jka.mem.Jattrstorage\ns3 wai\n"
				+ "patcher top.maxpat\nnew top jka.mem.Jattrstorage tabla\n"
				+ "patcher Tampura_sub.maxpat in top.maxpat\nnew Jattrstorage:s jka.mem.Jattrstorage\n"
				+ "loadbang\nJattrstorage:s wai\nJattrstorage:s changeName pre\nJattrstorage:s wai\n");
		// The two Tampura_n patchers give n:0: and n:1:. A second storage in the same patcher is
		// refused, and s3 reports n:1:. Under top.maxpat, created with tabla, the sub storage is
		// tabla:sub:1:, and changeName pre puts pre in front.
		assertEquals("s1 out 0: n:0:\ns2 out 0: n:1:\nerror: Can't have two Jattrstorage in patcher Tampura_n.maxpat\n"
				+ "s3 out 0: n:1:\nJattrstorage:s out 0: tabla:sub:1:\nJattrstorage:s out 0: pre:tabla:sub:1:\n", out);
	}

	@Test
	public void renameMovesOnlyTheStoresOwnValues() throws Exception {
		String out = PatchRunner.run("patcher top.maxpat\nnew top jka.mem.Jattrstorage tabla\nnew tl jka.mem.JattrList w 1\n"
				+ "patcher Tampura_drone.maxpat in top.maxpat\nnew Jattrstorage:d jka.mem.Jattrstorage\nnew dl jka.mem.JattrList v 60\n"
				+ "loadbang\ntl 2\ndl 61\ntop changeName x\ntop reload\nJattrstorage:d reload\n");
		// After top becomes x, tl still reloads 2 and the drone storage still reloads 61, so only
		// top's own values moved.
		assertTrue(out, out.endsWith("tl out 0: 2\ndl out 0: 61\n"));
	}

	@Test
	public void orphansAreAdoptedByALaterStorage() throws Exception {
		String out = PatchRunner.run("patcher o.maxpat\nnew x jka.mem.JattrList q 8\nloadbang\n"
				+ "new st jka.mem.Jattrstorage\nst adoptOrphans\nx 9\nst show\n");
		// x has no storage at loadbang, so an error beginning NOT FOUND is posted; after
		// adoptOrphans, show lists q with value 9 and default 8 under o:0:.
		assertTrue(out.startsWith("error: NOT FOUND"));
		assertTrue(out.endsWith("x out 0: 9\npost: ME=o:0:\npost:   JattrList:q=9:def=8;\n"));
	}

	@Test
	public void globalAttributesAreSharedAndKeepTheLanguage() throws Exception {
		String out = PatchRunner.run("patcher g1.maxpat\nnew p1 jka.mem.PattrList gain 2\n"
				+ "patcher g2.maxpat\nnew p2 jka.mem.PattrList gain 2\nloadbang\np1 5\np2 reload\n");
		// p1 5 in g1 and reload in g2 both give 5, so gain is shared between patchers; restart
		// shows it still holds in a new JVM.
		assertEquals("p1 out 0: 2\np2 out 0: 2\np1 out 0: 5\np2 out 0: 5\n", out);
		assertEquals("p out 0: 5\n", restart("new p jka.mem.PattrList gain 2\nloadbang\n"));
		// For each user.language, with LANG cleared, LanguageMem outputs 1 for fr and 0 for the
		// others, de included.
		for (String[] lang : new String[][] {{"fr", "1"}, {"en", "0"}, {"de", "0"}}) {
			System.setProperty("user.language", lang[0]);
			Environment.setValue("LANG", null);
			assertTrue(PatchRunner.run("new l jka.mem.LanguageMem\nloadbang\n").endsWith("l out 0: " + lang[1] + "\n"));
		}
	}
}
