package com.weldalia.tampura.sound;

import java.util.Arrays;

import com.cycling74.max.MaxObject;
import com.cycling74.msp.MSPBuffer;

/**
 * Copies the source buffer's frames between two marks into the target buffer, sized to fit.
 */
public class BufferFormatterCore {

	private String source;
	private String target;
	private String original;
	private int mark1;
	private int mark2;
	private BufferFormatListener listener;

	public BufferFormatterCore(String source,String target,BufferFormatListener listener) {
		this.source=source;
		this.target=target;
		this.listener=listener;
	}

	public void setOriginal(String name){
		this.original=name;
	}

	/** copies from m1 up to m2, or from m2 up to m1 when order is not 0 */
	public void format(int order,int m1,int m2){
		// The marks are kept before the copy, so printState shows them even when the copy throws.
		this.mark1=m1;
		this.mark2=m2;
		// With marks 100 and 400 and order 0, frames 100 to 399 are copied: 300 frames.
		int from=order==0 ? m1 : m2;
		int to=order==0 ? m2 : m1;
		// The end is exclusive. From after to throws IllegalArgumentException, and an end past the
		// source is padded with zeros.
		float[] frames=Arrays.copyOfRange(MSPBuffer.peek(source),from,to);
		MSPBuffer.poke(target,frames);
		// The copied length is reported, not a position in the source.
		listener.endPosition(frames.length);
	}

	public void printState(){
		MaxObject.post("source="+source+" target="+target);
		MaxObject.post("original="+original);
		MaxObject.post("marks="+mark1+" "+mark2);
	}
}
