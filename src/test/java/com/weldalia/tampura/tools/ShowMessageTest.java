/*
 * Tests ShowMessage's dialogs: showContent with a title, a text and a button label, setContent,
 * and askMessage with a question and a typed answer. show sends a message, clears the shared
 * output and returns the first showing JDialog within about 5 seconds, or null. text takes the
 * text area from the scroll pane second from the end of the content pane.
 */
package com.weldalia.tampura.tools;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jka.mem.Environment;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cycling74.max.PatchRunner;

public class ShowMessageTest {

	private static final ByteArrayOutputStream out=new ByteArrayOutputStream();

	@BeforeClass
	public static void folders() throws Exception {
		System.setProperty("user.home",Files.createTempDirectory("show").toString());
		PatchRunner.out=new PrintStream(out,true);
		PatchRunner.run("new s com.weldalia.tampura.tools.ShowMessage\n");
	}

	/** The dialog the message shows. */
	static JDialog show(String message) throws Exception {
		PatchRunner.run(message);
		// Reset after the message is sent, so later reads of out hold only what closing or
		// answering produced.
		out.reset();
		for(int i=0;i<100;i++){
			Thread.sleep(50);
			for(Window w:Window.getWindows()) if(w instanceof JDialog && w.isShowing()) return (JDialog)w;
		}
		return null;
	}

	static JTextArea text(JDialog d) {
		// The scroll pane is second to last among the content pane's children, and its viewport's
		// view is the text area.
		return (JTextArea)((JScrollPane)d.getContentPane().getComponent(d.getContentPane().getComponentCount()-2)).getViewport().getView();
	}

	@Test
	public void messageBangsOutlet1WhenClosed() throws Exception {
		JDialog d=show("s showContent Note \"a b\" Close\n");
		assertEquals("Note",d.getTitle());
		assertEquals("a b",text(d).getText());
		JButton close=(JButton)d.getContentPane().getComponent(1);
		assertEquals("Close",close.getText());
		// Both the button and the window's closing event bang outlet 1; out is reset in between,
		// so each check sees one bang.
		SwingUtilities.invokeAndWait(()->close.doClick());
		assertEquals("s out 1: bang\n",out.toString());
		JDialog e=show("s showContent Note b Close\n");
		SwingUtilities.invokeAndWait(()->e.dispatchEvent(new WindowEvent(e,WindowEvent.WINDOW_CLOSING)));
		assertEquals("s out 1: bang\n",out.toString());
	}

	@Test
	public void contentKeptAndAnswerLinesTrimmedAndJoined() throws Exception {
		// setContent keeps the text in the environment under CHA and bangs outlet 0.
		assertEquals("s out 0: bang\n",PatchRunner.run("s setContent draft 1\n"));
		assertEquals("draft 1",Environment.getValue("CHA"));
		JDialog d=show("s askMessage Q \"Your name?\"\n");
		assertEquals("Your name?",((JLabel)d.getContentPane().getComponent(0)).getText());
		JTextArea t=text(d);
		// The answer's lines are trimmed and joined with nothing between them, so "  Ra \n vi "
		// becomes Ravi; component 2 is the button that sends it.
		SwingUtilities.invokeAndWait(()->{
			t.setText("  Ra \n vi ");
			((JButton)d.getContentPane().getComponent(2)).doClick();
		});
		// A script doing nothing but sleep 0 returns the answer line sent after the click.
		assertEquals("s out 1: Ravi\n",PatchRunner.run("sleep 0\n"));
	}
}
