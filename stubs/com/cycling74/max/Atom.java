// Stand-in for Max's Atom (Max's Java API is served by no registry): one int, float or symbol.
package com.cycling74.max;

public class Atom {
	private final Object value;

	private Atom(Object value) {
		this.value = value;
	}

	public static Atom newAtom(int i) {
		return new Atom(Integer.valueOf(i));
	}

	public static Atom newAtom(float f) {
		return new Atom(Float.valueOf(f));
	}

	public static Atom newAtom(String s) {
		return new Atom(s);
	}

	public Object toObject() {
		return value;
	}

	public String getString() {
		return value.toString();
	}

	public String toString() {
		return value.toString();
	}

	public static String toOneString(Atom[] atoms) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < atoms.length; i++) {
			if (i > 0) s.append(' ');
			s.append(atoms[i]);
		}
		return s.toString();
	}
}
