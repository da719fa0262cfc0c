/*
 * Drives MaxSelectFile's selectAudioFile dialog over two folders, a and b, holding an aif, a wav
 * and a txt file. select sends the message, finds the showing JDialog, and checks its localized
 * title, starting folder and file filter. It then approves or cancels on the event thread and
 * returns what the object printed. All printing goes to one shared stream, which is reset just
 * before each answer.
 */
package com.weldalia.tampura.tools;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import localization.LocalizedStrings;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cycling74.max.PatchRunner;

public class MaxSelectFileTest {

	private static final ByteArrayOutputStream out=new ByteArrayOutputStream();
	private static File a, b;

	@BeforeClass
	public static void folders() throws Exception {
		File dir=Files.createTempDirectory("select").toFile();
		System.setProperty("user.home",dir.getPath());
		// With an English default locale, key T gives Title unless the environment's LANG picks
		// French.
		Locale.setDefault(Locale.ENGLISH);
		LocalizedStrings.addString("T","Title","Titre");
		a=new File(dir,"a");
		b=new File(dir,"b");
		a.mkdir();
		b.mkdir();
		for(String f:new String[] {"a/x.aif","b/y.wav","b/z.txt"}) new File(dir,f).createNewFile();
		// Sends PatchRunner's printing to out so that select can read a single answer from it.
		PatchRunner.out=new PrintStream(out,true);
		PatchRunner.run("new m com.weldalia.tampura.tools.MaxSelectFile\n");
	}

	/** selectAudioFile KEY T, in that folder; the file chosen (null: cancel); what came out. */
	static String select(String key, File folder, File file) throws Exception {
		// Waits for threads left from a previous selection before opening a new dialog.
		settle();
		PatchRunner.run("m selectAudioFile "+key+" T\n");
		JDialog d=null;
		for(int i=0;i<100 && d==null;i++){
			Thread.sleep(50);
			for(Window w:Window.getWindows()) if(w instanceof JDialog && w.isShowing()) d=(JDialog)w;
		}
		assertEquals("Title",d.getTitle());
		// The chooser is the first component of the dialog's content pane.
		JFileChooser c=(JFileChooser)d.getContentPane().getComponent(0);
		if(folder!=null) assertEquals(folder,c.getCurrentDirectory());
		// Folders and .aif and .wav files pass the filter, while .txt does not.
		assertTrue(c.accept(a) && c.accept(new File(a,"x.aif")) && c.accept(new File(b,"y.wav")) && !c.accept(new File(b,"z.txt")));
		// Cleared here so the returned text holds only what the answer produced.
		out.reset();
		SwingUtilities.invokeAndWait(()->{
			if(file==null) c.cancelSelection();
			else{
				c.setSelectedFile(file);
				c.approveSelection();
			}
		});
		settle();
		return out.toString();
	}

	/** Waits for the chooser's preloading and the selection to end. */
	static void settle() throws Exception {
		// Joins each thread whose name starts with JFileChooser or Tampura:file; joining a thread
		// that has already ended returns at once.
		for(Thread t:Thread.getAllStackTraces().keySet()) if(t.getName().matches("JFileChooser.*|Tampura:file.*")) t.join();
	}

	@Test
	public void chosenFileOutAndItsFolderKeptPerKey() throws Exception {
		File x=new File(a,"x.aif");
		// Key A outputs x's path, and choosing in b under key B leaves A's folder alone, so the
		// next A dialog opens in a and cancelling there outputs nothing.
		assertEquals("m out 0: "+x.getPath()+"\n",select("A",null,x));
		select("B",null,new File(b,"y.wav"));
		assertEquals("",select("A",a,null));
	}
}
