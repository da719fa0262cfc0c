/*
 * Runs MspFrequencyMonitor in scripted patches whose dsp line drives it, then reads the per-index
 * values it sends on outlet 0 from the printed output. Every patch first creates the Loader, waits
 * 50 ms and sends channel 10 before the test enables the monitor. Other tests cover a zero-sample
 * window, many quick creations and deletions, and the disabled state.
 */
package com.weldalia.tampura.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.cycling74.max.PatchRunner;

public class FrequencyMonitorTest {

	// bin 10 of a 1024-sample window at 44.1 kHz is 430.66 Hz
	private static final String PATCH="new l com.weldalia.tampura.tools.Loader\n"
		+"new m com.weldalia.tampura.sound.MspFrequencyMonitor 2 1024 4\n"
		+"sleep 50\n"
		+"m channel 10\n";

	/** the last value sent for a bin, -1 when none */
	private static float last(String out,int bin){
		// v is overwritten on each match so the latest value wins; -1 stays when the index never
		// appears.
		float v=-1;
		Matcher m=Pattern.compile("m out 0: "+bin+" (\\S+)").matcher(out);
		while(m.find())v=Float.parseFloat(m.group(1));
		return v;
	}

	@Test
	public void loaderLinksTheNativeMethods() throws Exception {
		String out=PatchRunner.run(PATCH+"m enable 1\ndsp m 20 430.66 430.66\nsleep 200\ndelete m\n");
		// Passing out as the assertion message shows the whole output when the check fails.
		assertTrue(out,last(out,0)>0);
	}

	@Test
	public void channelFrequencyGivesMuchLargerValue() throws Exception {
		String out=PatchRunner.run(PATCH+"m enable 1\ndsp m 40 430.66 3000\nsleep 300\ndelete m\n");
		// Index 0's value must exceed ten times index 1's, so the input at 430.66 must weigh far
		// more than the one at 3000.
		assertTrue(out,last(out,1)>=0 && last(out,0)>10*last(out,1));
	}

	@Test
	public void windowOfZeroGivesZero() throws Exception {
		// Replacing " 1024 " with " 0 " gives a zero-sample window; both indexes must then report
		// exactly 0.0.
		String out=PatchRunner.run(PATCH.replace(" 1024 "," 0 ")+"m enable 1\ndsp m 20 440 880\nsleep 200\ndelete m\n");
		assertTrue(out,out.contains("m out 0: 0 0.0\n") && out.contains("m out 0: 1 0.0\n"));
	}

	@Test
	public void deletedMonitorsThreadsEnd() throws Exception {
		StringBuilder script=new StringBuilder(PATCH+"delete m\n");
		// 3000 create, enable, dsp and delete cycles; after a 500 ms pause no thread named FFT
		// Performer may remain, so each deleted monitor's thread has ended.
		for(int i=0;i<3000;i++)script.append("new m com.weldalia.tampura.sound.MspFrequencyMonitor 1 64 1\nm enable 1\ndsp m 2 440\ndelete m\n");
		PatchRunner.run(script+"sleep 500\n");
		for(Thread t:Thread.getAllStackTraces().keySet())assertFalse(t.getName().equals("FFT Performer"));
	}

	@Test
	public void disabledSendsNothing() throws Exception {
		// Enabling and then disabling leaves the monitor off, so not a single outlet line may
		// appear.
		String out=PatchRunner.run(PATCH+"m enable 1\nm enable 0\ndsp m 40 430.66 3000\nsleep 200\ndelete m\n");
		assertFalse(out,out.contains("m out"));
	}
}
