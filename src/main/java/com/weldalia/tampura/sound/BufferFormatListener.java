package com.weldalia.tampura.sound;

/**
 * Sends what the BufferFormatterCore reports out of the ShrutiBufferFormatter's outlets.
 */
public class BufferFormatListener {

	private ShrutiBufferFormatter formatter;

	/**
	 * Every report goes out through this formatter, so it must be set.
	 */
	public BufferFormatListener(ShrutiBufferFormatter f) {
		this.formatter=f;
	}

	/** the formatted buffer's end position, out of outlet 1 */
	public void endPosition(int pos){
		formatter.outlet(1,pos);
	}
}
