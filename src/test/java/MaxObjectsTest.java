/*
 * Runs short patch scripts through PatchRunner and checks the printed lines, each shaped "name out
 * N: values", for four mxj classes. A message written "name:N" goes to inlet N instead of the
 * first one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cycling74.max.PatchRunner;

import org.junit.Test;

public class MaxObjectsTest {

	@Test
	public void m2sSplitsLeftAndRightNames() throws Exception {
		// Names ending in .L go to outlet 0 and names ending in .R go to outlet 1, and this holds
		// for both pairs sent. A name with neither suffix also comes out on outlet 0.
		assertEquals("m out 0: x.L.aif\nm out 1: x.R.aif\nm out 0: x.L.aif\nm out 1: x.R.aif\nm out 0: x.aif\n",
				PatchRunner.run("new m M2S\nm filenames x.L.aif\nm filenames x.R.aif\nm filenames x.aif\n"));
	}

	@Test
	public void textToolsConcatenatesAndFiltersByLength() throws Exception {
		assertEquals("t out 0: a 1 2.5\nt out 0: abc\n",
				PatchRunner.run("new t jka.TextTools\nt concat a 1 2.5\nt outputIfLength abc 3\nt outputIfLength ab 3\n"));
	}

	@Test
	public void stringManagerSendsTheSelectedSet() throws Exception {
		String out = PatchRunner.run("new s com.weldalia.tampura.sound.TampuraStringManager\n"
				+ "s:2 1\ns:17 7\ns:22 5\ns:0 1\ns:23 2.5\n");
		// Only the start, a middle run and the end are matched, so lines between them are left
		// unchecked.
		assertTrue(out.startsWith("s out 2: 1\ns out 0: oofs 1 1\ns out 0: nlfs 1 1000\ns out 0: ts 5\n"));
		// the alternate set: its flag 1 off, its value 1 at 7, its int at 100, then the sync
		assertTrue(out.contains("s out 2: 0\ns out 0: oofs 1 0\ns out 0: nlfs 1 7\n"));
		assertTrue(out.endsWith("s out 0: ts 100\ns out 0: tf 0.0\ns out 0: ds\ns out 0: tf 2.5\ns out 0: ds\n"));
	}

	@Test
	public void tunerGivesSemitonesAndIgnoresZero() throws Exception {
		// Against 220 on inlet 1, the 440 sent on inlet 0 is one octave up, which gives 12
		// semitones on outlet 0.
		String out = PatchRunner.run("new u com.weldalia.tampura.sound.TunerSemiToneCalculator\nu 440.\nu:1 220.\nu:1 0.\n");
		assertTrue(out.contains("u out 0: 12\n"));
		assertTrue(out.contains("u out 3: 220.0\n"));
		// Counting the "out 0" matches requires exactly one such line in the whole output, so the
		// 0. sent on inlet 1 adds no further semitone line.
		assertEquals(1, out.split("out 0").length - 1);
	}
}
