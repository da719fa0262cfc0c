/*
 * Max object that holds a primary and an alternate set, each with five on/off flags, five ints,
 * one float and one int, and always emits the values of the set chosen on inlet 0. Inlets 1-5 and
 * 6-10 take the flags, 11-15 and 16-20 the values, 21 and 23 the floats, and 22 and 24 the ints,
 * primary first. Each change re-sends that entry for the chosen set. Changes to the alternate set,
 * and any change on inlet 0, also send "ds", but only while the alternate set is chosen.
 */
package com.weldalia.tampura.sound;

import com.cycling74.max.Atom;

import jka.mxj.MaxObject;

public class TampuraStringManager extends MaxObject{

	
	private boolean useAlternate=false;
	private boolean[] primaryFlags =new boolean[5];
	private boolean[] alternateFlags =new boolean[5];
	private int[] primaryValues =new int[5];
	private int[] alternateValues =new int[5];
	private float primaryFloat=0;
	private float alternateFloat=0;
	private int primaryInt =100;
	private int alternateInt =100;

	public TampuraStringManager() {
		// 25 inlets. Outlet 0 carries the tagged messages, and outlets 1-5 carry one flag each.
		declareIO(25,6);
		for(int i=0;i<primaryFlags.length;i++){
			primaryFlags[i]=false;
			alternateFlags[i]=false;
			primaryValues[i]=1000;
			alternateValues[i]=1000;
		}
	}
	
	protected void inlet(int v){
		// Any nonzero int counts as on; the value inlets store the raw v.
		boolean on=v!=0;
		int idx=getInlet();
		if(idx==0){
			this.useAlternate=on;
			for(int i=0;i<5;i++){
				outputFlags(i);
				outputValues(i);
			}
			outputInt();
			outputFloat();
			outputSync();
		}else if(idx<6){
			int idxFlag=idx-1;
			this.primaryFlags[idxFlag]=on;
			outputFlags(idxFlag);
		}else if(idx<11){
			int idxFlag=idx-6;
			this.alternateFlags[idxFlag]=on;
			outputFlags(idxFlag);
			outputSync();
		}else if(idx<16){
			int idxFlag=idx-11;
			this.primaryValues[idxFlag]=v;
			outputValues(idxFlag);
			
		}else if(idx<21){
			int idxFlag=idx-16;
			this.alternateValues[idxFlag]=v;
			outputValues(idxFlag);
			outputSync();
		}else if(idx==22){
			primaryInt =v;
			outputInt();
		}else if(idx==24){
			alternateInt =v;
			outputInt();
			outputSync();
		}else if(idx==21 || idx==23){
			// Ints arriving on the float inlets are converted and handled by inlet(float), which
			// reads the same inlet index.
			inlet((float) v);
		}else{
			post("ERROR intlet int idx="+idx+" vi="+v);
		}
	}
	
	protected void inlet(float v){
		int idx=getInlet();
		if(idx==21){
			primaryFloat=v;
			outputFloat();
		}else if(idx==23){
			alternateFloat=v;
			outputFloat();
			outputSync();
		}else{
			post("ERROR intlet float idx="+idx+" vi="+v);
		}
	}

	private void outputInt(){
		outlet(0,"ts",useAlternate ?alternateInt : primaryInt);
	}
	private void outputFloat(){
		outlet(0,"tf",useAlternate ? alternateFloat : primaryFloat);
	}
	
	private void outputFlags(int index) {
		// The chosen flag goes out as 1 or 0 on outlet 1+index and also as "oofs index flag" on
		// outlet 0.
		outlet(1+index, (useAlternate? (alternateFlags [index]): (primaryFlags [index]))? 1 : 0);
		outlet(0,new Atom[]{Atom.newAtom("oofs"),Atom.newAtom(index),Atom.newAtom((useAlternate? (alternateFlags [index]): (primaryFlags [index]))? 1 : 0)});
	}
	
	private void outputValues(int index) {
		outlet(0,new Atom[]{Atom.newAtom("nlfs"),Atom.newAtom(index),Atom.newAtom(useAlternate? (alternateValues [index]): (primaryValues [index]))});
	}

	private void outputSync() {
		if(useAlternate){
			// Sent only while the alternate set is chosen.
			outlet(0,"ds");
		}
	}

}
