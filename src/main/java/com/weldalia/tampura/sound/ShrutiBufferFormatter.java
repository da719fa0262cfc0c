/*
 * Max object that forwards its messages to a BufferFormatterCore built for a source and a target
 * buffer name. A BufferFormatListener that holds this object is given to the core, and the second
 * outlet is declared for an int described as the formatted buffer's end position.
 */
package com.weldalia.tampura.sound;

import com.cycling74.max.DataTypes;

import jka.mxj.MaxObject;

public class ShrutiBufferFormatter extends MaxObject{
	private BufferFormatterCore formatter;
	
	public ShrutiBufferFormatter(String sourceBuffer,String targetBuffer) throws Exception {
		this.formatter=new BufferFormatterCore(sourceBuffer,targetBuffer,new BufferFormatListener(this));
        declareOutlets(new int[]{ DataTypes.ALL,DataTypes.INT});
        setOutletAssist(0, "any");
        setOutletAssist(1,"formatted buffer end position");
	}

	public void setOriginal(String name){
		formatter.setOriginal(name);
	}
	
	/** triggers formatting with the given parameters */
	public void doFormat(int markOrder, int m1, int m2) {
		// The mark order and both mark values go to the core unchanged.
		formatter.format(markOrder,m1,m2);
	}
	
	public void state(){
		post(getClass().getName()+":");
		this.formatter.printState();
	}
}
