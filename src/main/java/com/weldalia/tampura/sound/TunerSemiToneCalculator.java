/*
 * Compares a reference frequency with a measured one, scaled by a speed factor, and outputs the
 * error as a percentage, a frequency delta, and the nearest semitone with cents and tenths of a
 * cent. Inlets 0 and 2 only store their values. Each nonzero value on inlet 1 triggers all
 * outputs.
 */
package com.weldalia.tampura.sound;

import com.cycling74.max.DataTypes;

import jka.mxj.MaxObject;

public class TunerSemiToneCalculator extends MaxObject{

	private double referenceFreq=0;
	private double realFreq=0;
	private double currentSpeed =1;
	
	public TunerSemiToneCalculator() {
		declareInlets(new int[]{DataTypes.FLOAT,DataTypes.FLOAT,DataTypes.FLOAT});
		declareOutlets(new int[]{DataTypes.FLOAT,DataTypes.FLOAT,DataTypes.FLOAT,DataTypes.FLOAT,DataTypes.FLOAT});
        setInletAssist(new String[]{
        		"F Ref",
        		"F Real",
        		"Current speed"
        });
        setOutletAssist(new String[]{
        		"Semi tone",
        		"Cents",
        		"Tenths", 
        		"Error delta",
        		"Error %"
        });
	}
	
	public void inlet(float f){
		if(getInlet()==0){
			referenceFreq=f;
		}else if(getInlet()==1){
			// A measured frequency of 0 is ignored, which keeps the division below from dividing
			// by zero.
			if(f==0)return;
			realFreq=f;
			// For example, speed 1, reference 440 and measured 415.3 give a ratio of about 1.0595.
			double real=this.currentSpeed*referenceFreq/realFreq;
			//compute diff %
			outlet(4,real<0 ? 100+100* real : 100-100*real);
			outlet(3,referenceFreq-realFreq);//delta diff
			// compute semi tone
			if(real>0){
				// A ratio of 1.0595 gives a tone of about 1.0. After rint, diff is the fractional
				// part in semitones, e.g. 0.237.
				double tone=12*Math.log(real)/Math.log(2);
				int semitone=(int)Math.rint(tone);
				double diff=tone-semitone;
				if(Math.abs(diff)>0.5)error("diff>0.5:"+diff);
				// diff 0.237 gives total 237, so cent 23 and t 7; negative diffs truncate toward
				// zero, so -0.237 gives -23 and -7.
				int total=(int)(diff*1000);
				int cent=total/10;
				int t=total%10;
				post("fref="+referenceFreq+" freal="+realFreq+" sreal="+ currentSpeed +" s="+semitone+" c="+cent+" t="+t);
				// Outlets fire from right to left, with the semitone last. Nothing is sent when
				// the ratio is not positive, e.g. with a reference of 0.
				outlet(2,t);
				outlet(1,cent);
				outlet(0,semitone);
			}
		}else if(getInlet()==2){
			if(f==0)return;
			this.currentSpeed =f;
		}
	}
}
