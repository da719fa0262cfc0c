package jka.mem;

import com.cycling74.max.Atom;

import java.util.Hashtable;
import java.util.Vector;

import jka.mxj.MaxObject;

/**
 * Base of the attributes: a key that orders them, and the output of their values.
 */
public abstract class Attr extends MaxObject implements Comparable {

    /**
     * Empty until setKey, so attributes without a key compare equal.
     */
    private String key = "";

    protected void setKey(String k) {
        key = k;
    }

    public String describe() {
        return key+" in "+getParentPatcher().getName();
    }

    public int compareTo(Object o) {
        // Compares keys only; a non-Attr argument throws ClassCastException.
        return key.compareTo(((Attr) o).key);
    }

    /**
     * A Vector goes out as a list, any other value as one atom.
     */
    protected void output(int outlet, Object value) {
        Vector v = new Vector();
        // A Vector is flattened one level only: a nested Vector becomes a single string atom.
        if (value instanceof Vector) v.addAll((Vector) value);
        else v.add(value);
        Atom[] a = new Atom[v.size()];
        for (int i=0;i<a.length;i++) {
            Object o = v.elementAt(i);
            // Integer gives an int atom. Other numbers give float atoms, so Long and Double lose
            // precision. Anything else becomes text, null as "null".
            if (o instanceof Integer) a[i]=Atom.newAtom(((Integer) o).intValue());
            else if (o instanceof Number) a[i]=Atom.newAtom(((Number) o).floatValue());
            else a[i]=Atom.newAtom(String.valueOf(o));
        }
        outlet(outlet, a);
    }

    public abstract void reload();

    public abstract void show();

    protected abstract boolean isAffectedBy(Hashtable changed);

    protected void setStorage(Jattrstorage s) {
    }
}
