/*
 * Column object whose values are read from and written to Environment by name instead of a
 * per-patcher store. By default it reloads and outputs all columns at loadbang; constructors that
 * take a boolean can turn this off.
 */
package jka.mem;

import com.cycling74.max.Atom;

import java.util.Hashtable;

public class PattrList extends AttrMulti {

    /**
     * When false, values are output only on an explicit reload.
     */
    private boolean reloadAtLoadbang=true;

    public PattrList(Atom[] a) {
        super(namesOf(a),defaultsOf(a));
        reloadAtLoadbang=true;
    }
    public PattrList(boolean r,Atom[] a) {
        super(namesOf(a),defaultsOf(a));
        reloadAtLoadbang = r;
    }

    protected PattrList(String[] nams,Atom[] defs) {
        super(nams,defs);
        reloadAtLoadbang=true;
    }
    protected PattrList(boolean r,String[] nams,Atom[] defs) {
        super(nams,defs);
        reloadAtLoadbang=r;
    }

    protected void registerName() {
        setKey("PattrList_"+super.buildKey());
    }

    protected void loadbang() {
        if (reloadAtLoadbang) reload();
    }

    protected boolean storeValue(final int col, Object vals) {
        return Environment.setValue(names[col],vals);
    }

    /**
     * Unlike JattrList, a missing value falls back to the default without being written into
     * Environment.
     */
    protected Object loadValue(final int col) {
        Object v = Environment.getValue(names[col]);
        return (v!=null?v:defaults[col]);
    }

    /**
     * Always false, so the change collection in Jattrstorage never selects this object for reload.
     */
    protected final boolean isAffectedBy(Hashtable o) {
        // never !!
        return false;
    }

    public void show() {
        post("PattrList (reload at loadbang:"+(reloadAtLoadbang?"yes":"no")+"):"+toString());
    }
}
