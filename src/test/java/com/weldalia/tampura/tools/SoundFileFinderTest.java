/*
 * Checks how SoundFileFinder answers search. A plain file name is looked up under Sound Samples in
 * user.dir and its subfolders, and the path is sent on outlet 1 and then on outlet 0; a missing
 * file posts an error.
 */
package com.weldalia.tampura.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cycling74.max.PatchRunner;

public class SoundFileFinderTest {

	private static File samples;

	@BeforeClass
	public static void folders() throws Exception {
		File dir=Files.createTempDirectory("finder").toFile();
		System.setProperty("user.dir",dir.getPath());
		samples=new File(dir,"Sound Samples/sub");
		samples.mkdirs();
		new File(samples,"b.aif").createNewFile();
		PatchRunner.run("new f com.weldalia.tampura.tools.SoundFileFinder\n");
	}

	@Test
	public void findsInSubfolderThenAnswersFromCache() throws Exception {
		String b=samples.getPath()+"/b.aif";
		String found="f out 1: "+b+"\nf out 0: "+b+"\n";
		// The same answer comes back after the file is deleted, so found paths are cached by name.
		assertEquals(found,PatchRunner.run("f search b.aif\n"));
		new File(b).delete();
		assertEquals(found,PatchRunner.run("f search b.aif\n"));
	}

	@Test
	public void passesVolumePathsAndJavaNamesAsTheyAre() throws Exception {
		// HD:/x/c.aif sends /x/c.aif on outlet 1 and the name unchanged on outlet 0, while ::c
		// passes unchanged on both; neither file exists.
		assertEquals("f out 1: /x/c.aif\nf out 0: HD:/x/c.aif\nf out 1: ::c\nf out 0: ::c\n",
			PatchRunner.run("f search HD:/x/c.aif\nf search ::c\n"));
	}

	@Test
	public void postsAnErrorWhenNotFound() throws Exception {
		// The error names the Sound Samples folder, which is the parent of sub.
		assertEquals("error: Impossible to find file d.aif in "+samples.getParent()+" and subfolders\n",
			PatchRunner.run("f search d.aif\n"));
	}
}
