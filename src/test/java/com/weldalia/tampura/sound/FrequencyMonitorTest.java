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
		float v=-1;
		Matcher m=Pattern.compile("m out 0: "+bin+" (\\S+)").matcher(out);
		while(m.find())v=Float.parseFloat(m.group(1));
		return v;
	}

	@Test
	public void loaderLinksTheNativeMethods() throws Exception {
		String out=PatchRunner.run(PATCH+"m enable 1\ndsp m 20 430.66 430.66\nsleep 200\ndelete m\n");
		assertTrue(out,last(out,0)>0);
	}

	@Test
	public void channelFrequencyGivesMuchLargerValue() throws Exception {
		String out=PatchRunner.run(PATCH+"m enable 1\ndsp m 40 430.66 3000\nsleep 300\ndelete m\n");
		assertTrue(out,last(out,1)>=0 && last(out,0)>10*last(out,1));
	}

	@Test
	public void disabledSendsNothing() throws Exception {
		String out=PatchRunner.run(PATCH+"m enable 1\nm enable 0\ndsp m 40 430.66 3000\nsleep 200\ndelete m\n");
		assertFalse(out,out.contains("m out"));
	}
}
