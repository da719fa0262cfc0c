/*
 * Column object whose values live in the AttrStore of the Jattrstorage that sits in the same
 * patcher. It registers with that storage at loadbang, or lazily on first access. Until a storage
 * adopts it, reads and writes go to a shared fallback store.
 */
package jka.mem;

import com.cycling74.max.Atom;

import java.util.Hashtable;

public class JattrList extends AttrMulti {

    /**
     * Store taken from the parent storage by setStorage; null while the object is detached.
     */
    private AttrStore cachedStore;

    private Jattrstorage parentStorage;

    /**
     * A single empty-named store shared by every JattrList that has no parent storage.
     */
    private static AttrStore fallbackStore=new AttrStore("");

    /**
     * Ensures that currentStore registers with Jattrstorage at most once.
     */
    private boolean listenerAdded = false;

    public JattrList(Atom[] a)throws Exception
    {
        super(namesOf(a),defaultsOf(a));
        cachedStore = null;
        parentStorage = null;
    }

    protected void registerName() {
        setKey("JattrList_"+super.buildKey());
    }

    protected void loadbang() {
        Jattrstorage.addListener(this);
    }

    /**
     * Called by Jattrstorage on adoption, and with null when the storage is deleted, which sends
     * later accesses back to the fallback.
     */
    protected void setStorage(Jattrstorage s) {
        parentStorage=s;
        if (s!=null) {
            cachedStore=parentStorage.getStore();
        } else {
            cachedStore=null;
        }
    }

    protected Object loadValue(final int col) {
        Object v = currentStore().getValue(names[col]);
        // On the first read of a missing name, the default is written into the store, so later
        // reads find it there.
        if (v == null) { // init value
            currentStore().setValue(names[col],defaults[col]);
        }
        return (v!=null?v:defaults[col]);
    }

    protected boolean storeValue(final int col, Object vals) {
        return currentStore().setValue(names[col],vals);
    }

    /**
     * While no store is cached, it registers as a listener once and returns the fallback store. If
     * the registration adopts this object, setStorage fills cachedStore, which is then returned.
     */
    private AttrStore currentStore() {
        if (cachedStore==null) {
            if (!listenerAdded) {
                Jattrstorage.addListener(this);
                listenerAdded = true;
            }
            if (cachedStore==null) {
                return fallbackStore;
            }
            return cachedStore;
        }
        return cachedStore;
    }

    /**
     * True when any column's store key appears among the changed keys; Jattrstorage uses this to
     * pick which objects to reload.
     */
    protected final boolean isAffectedBy(Hashtable o) {
        for (int i=0;i<names.length;i++) {
            if (o.containsKey(currentStore().keyOf(names[i]))) return true;
        }
        return false;
    }

    /**
     * Leaves whichever registry holds it: the parent's list, or the static orphan list.
     */
    protected void notifyDeleted() {
        if (parentStorage!=null) parentStorage.removeListener(this);
        else Jattrstorage.removeOrphan(this);
    }


    public void show() {
        post("  JattrList:"+toString());
    }

}
