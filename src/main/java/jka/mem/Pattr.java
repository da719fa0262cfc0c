package jka.mem;

import com.cycling74.max.Atom;

/**
 * A PattrList of one value.
 */
public class Pattr extends PattrList {

    public Pattr(String name, Atom def) {
        // One-element arrays, so the name and its default both sit at index 0.
        super(new String[] {name}, new Atom[] {def});
    }
}
