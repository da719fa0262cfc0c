/*
 * Max object with one inlet and one outlet that sends text on through MaxSystem.defer, so the
 * output happens on Max's deferred thread rather than the caller's.
 */
package jka;

import com.cycling74.max.Atom;
import com.cycling74.max.Executable;
import com.cycling74.max.MaxSystem;

import jka.mxj.MaxObject;

public class TextTools extends MaxObject {
	public TextTools(){
		declareIO(1, 1);
		setInletAssist(0, "atoms");
		setOutletAssist(0, "concatenation result");
	}

	/**
	 * Joins the atoms into one string with Atom.toOneString.
	 */
	public void concat(final Atom[] atoms){
		MaxSystem.defer(new Executable() {
	        public void execute()
	        {
	        	outlet(0, Atom.toOneString(atoms));
	        }
		});
	}

	/**
	 * Drops null or shorter text; for example, "abc" is dropped with 4 and sent with 3.
	 */
	public void outputIfLength(final String text, final int outputIfTextLength) {
		if ( (text==null) || (text.length()<outputIfTextLength) ) return;

		MaxSystem.defer(new Executable() {
	        public void execute()
	        {
	        	outlet(0, text);
	        }
		});
	}
}
