/*
 * Base for a Max object that keeps several named values, one inlet and one outlet per name, with a
 * default for each name. Subclasses choose where the values live by implementing storeValue and
 * loadValue. A list arriving at an inlet is stored under that inlet's name, and the same list is
 * echoed on the matching outlet only when storeValue reports success. reload reads every column
 * back and sends it out. The static namesOf and defaultsOf helpers split the creation arguments
 * into alternating name and default pairs.
 */
package jka.mem;

import com.cycling74.max.Atom;
import com.cycling74.max.Executable;
import com.cycling74.max.MaxSystem;

import java.util.Vector;

public abstract class AttrMulti extends Attr {


    /**
     * Column names; a column's index is both its inlet and its outlet number.
     */
    protected final String [] names;

    /**
     * One default per name, converted to plain objects; stays null if the counts of names and
     * defaults differ.
     */
    protected Object [] defaults = null;

    /**
     * registerName is called before the defaults are checked, so it may rely only on names.
     */
    protected AttrMulti(String[] nams, Atom[] defs) {
        names=nams;

        declareIO(names.length,names.length);
        setOutletAssist(names);
        setInletAssist(names);

        registerName();

        // On a count mismatch, both sides are joined with colons for the error message, for
        // example ":a:b=:1", and no defaults are kept.
        if (defs.length != nams.length) {
            String na="";
            for (int i=0;i<nams.length;i++) na+=":"+nams[i];
            String nb="";
            for (int i=0;i<defs.length;i++) nb+=":"+defs[i].toObject();
            error("PattrList has different number of names and default values "+na+"="+nb);
        } else {
            defaults=new Object[defs.length];
            for (int i=0;i<defs.length;i++) {
                // A null default is replaced by an empty string so that later loads and toString
                // still find an entry.
                if (defs[i] == null) {
                    defaults[i]="";
                    error("Defaults["+i+"] of dataNames["+i+"]="+nams[i]+" is null !!");
                    error("Caller is in "+getParentPatcher().getParentMaxClass()+":"+getParentPatcher().getName());
                }
                else defaults[i]=defs[i].toObject();
            }
        }
    }


    /**
     * Joins the names with colons and appends this instance's hash code, for example names {vol,
     * pan} give "vol:pan_<hash>", so that two objects with the same names get different keys.
     */
    protected String buildKey() {
        String na="";
        for (int i=0;i<names.length;i++) {
            na+=names[i];
            if (i+1<names.length) na+=":";
        }
        na+="_"+hashCode();
        return na;

    }

    protected abstract void registerName() ;

    /**
     * Several atoms are stored as one Vector of their objects, and a single atom as its own
     * object. The echo on the outlet is deferred through MaxSystem.defer and goes out on the
     * inlet's own outlet.
     */
    protected void list(final Atom[] l) {
        final int inlet = getInlet();
        Object value = null;
        if (l.length > 1) {
            Vector u = new Vector(l.length);
            for (int i=0;i<l.length;i++) {
                u.add(l[i].toObject());
            }
            value = u;
        } else {
            value = l[0].toObject();
        }
        if (storeValue(inlet,value)) {
            MaxSystem.defer(new Executable() {
                public void execute() {
                    outlet(inlet, l);
                }
            });

        }

    }

    final public void reload() {
        // Goes from the last column down to column 0, so the rightmost outlet fires first.
        for (int i=names.length;i>0;i--) {
            output(i-1, loadValue(i-1));
        }
    }

    protected abstract boolean storeValue(int column, Object value);

    protected abstract Object loadValue(int column);


    /**
     * Even positions hold the names, for example [vol 0.5 pan 0] gives {vol, pan}; an odd argument
     * count posts an error and yields an empty array.
     */
    protected final static String[] namesOf(Atom[] a) {
        if (a.length % 2 > 0) {
            error("Object AttrMulti has odd number of parameters. Needs names and defaults");
            return new String[0];
        }
        String [] ss = new String[a.length/2];
        for (int i=0 ; i< a.length; i+=2) {
            ss[i/2]=a[i].getString();
        }
        return ss;
    }

    /**
     * Odd positions hold the defaults, for example [vol 0.5 pan 0] gives {0.5, 0}; it rejects odd
     * counts the same way namesOf does.
     */
    protected final static Atom[] defaultsOf(Atom[] a) {
        if (a.length % 2 > 0) {
            error("Object AttrMulti has odd number of parameters. Needs names and defaults");
            return new Atom[0];
        }
        Atom [] at = new Atom[a.length/2];
        for (int i=0 ; i< a.length; i+=2) {
            at[i/2]=a[i+1];
        }
        return at;
    }

    /**
     * Each column prints as name=value:def=default; followed by a semicolon, and the default is
     * left empty when none is kept for that index.
     */
    public String toString() {
        String s="";
        for (int i=0;i<names.length;i++)
            s+=names[i]+"="+loadValue(i)+":def="+(defaults!=null&&defaults.length>i?defaults[i].toString():"")+";";
        return s;
    }

}
