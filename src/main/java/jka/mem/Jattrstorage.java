/*
 * Per-patcher owner of an AttrStore that collects the attribute objects (Attr) living in the same
 * patcher and reloads them. Every instance is kept in a static list, and a static cache maps
 * patchers to their storage. Attributes register through addListener, and those that find no
 * storage wait as orphans until adoptOrphans is called. When keys change through addAttr or
 * addAttrNamed, every affected Attr in every instance is collected and reloaded later on the
 * low-priority queue. A named storage renames the storages inside its subpatchers at loadbang.
 */
package jka.mem;

import com.cycling74.max.Atom;
import com.cycling74.max.Executable;
import com.cycling74.max.MaxBox;
import com.cycling74.max.MaxPatcher;
import com.cycling74.max.MaxSystem;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import jka.mxj.MaxObject;

public class Jattrstorage extends MaxObject {

    /**
     * Attributes adopted by this storage; addListener keeps each at most once.
     */
    private final Vector attrs = new Vector();
    /**
     * Attributes registered while no storage was found for their patcher.
     */
    private static final Vector orphans = new Vector();
    /**
     * Every live storage; notifyDeleted removes it.
     */
    private static final Vector instances = new Vector();
    private AttrStore store=null;
    /**
     * Number of same-named patchers whose storage was indexed earlier; used in the default store
     * name.
     */
    private int index=-1;
    private String storageName;
    private boolean initialized=false;
    private boolean scanOnLoad=false;
    private boolean named=false;

    /**
     * Cache from patcher to its storage, filled by findParentOf and emptied entirely by
     * notifyDeleted.
     */
    private final static Hashtable storageByPatcher = new Hashtable();

    public Jattrstorage() throws Exception {
        storageName=null;
        instances.addElement(this);
    }

    /**
     * A name given at creation gets a trailing colon and turns on the subpatcher scan at loadbang,
     * for example "main" becomes "main:".
     */
    public Jattrstorage(String name) throws Exception {
        this();
        storageName = name+":";
        scanOnLoad=true;
    }

    public Jattrstorage(String name,long idx) throws Exception {
        this(name+":"+idx);
    }

    public Jattrstorage(String name,String sub) throws Exception {
        this(name+":"+sub);
    }

    protected void loadbang() {
        if (scanOnLoad) scanSubpatchers();
    }

    /**
     * The first call takes a counter-based name, for example "a" gives "a:1:". Each later call
     * prefixes the new name to the current one, for example "b" then gives "b:a:1:". An existing
     * store is renamed to match.
     */
    public void changeName(String name) {
        if (!named) {
            storageName = NameCounter.uniqueName(name);
        } else {  
            storageName = name+":"+storageName;
        }
        index=0;
        named=true;
        if (store!=null) store.rename(storageName);
    }

    /**
     * For each box that is or holds a subpatcher, it builds a name from this storage's name and
     * the subpatcher's base name, for example "main:" with "synth.maxpat" gives "main:synth", and
     * pushes that name down into the subpatcher.
     */
    private void scanSubpatchers() {
        MaxBox a[] = getParentPatcher().getAllBoxes();
        if (a==null) return;
        for (int i=0;i<a.length;i++) {
            MaxBox box = a[i];
            MaxPatcher p = box.getSubPatcher();
            if (box.isPatcher()||p!=null) {
                String stName = baseNameOf(p);
                stName=storageName.endsWith(":")?storageName+stName:storageName+":"+stName;
                applyNameToBoxes(stName,p);
            }
        }
    }

    /**
     * Recurses through nested subpatchers and sends changeName with the computed name to every mxj
     * box whose scripting name starts with "Jattrstorage:". Any failure is printed rather than
     * thrown.
     */
    private void applyNameToBoxes(final String stName,MaxPatcher p) {
        try {
            MaxBox a[] = p.getAllBoxes();
            if (a==null) return;
            for (int i=0;i<a.length;i++) {
                MaxBox box = a[i];
                MaxPatcher pp = box.getSubPatcher();
                if (box.isPatcher()||pp!=null) {
                    applyNameToBoxes(stName, pp);
                } else {
                    if (box.getMaxClass().equals("mxj")) {
                        String name = box.getName();
                        if (name != null && name.startsWith("Jattrstorage:")) {
                            box.send("changeName",new Atom[]{Atom.newAtom(stName)});
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cuts the patcher name at its first dot and drops one of three fixed prefixes, for example
     * "synth.maxpat" gives "synth".
     */
    private static String baseNameOf(MaxPatcher p) {
        String stName=p.getName();
        int i;
        i= stName.indexOf('.');
        if (i>0 ) stName = stName.substring(0,i);
        if (stName.startsWith("Tampura_")) stName = stName.substring(8);
        else if (stName.startsWith("iTabla_")) stName = stName.substring(7);
        else if (stName.startsWith("iTanpura_")) stName = stName.substring(9);
        return stName;
    }

    public void reload() {
        // Sorts the attributes by their natural ordering so that they reload in a fixed order.
        Collections.sort(attrs);
        for (int i=0;i<attrCount();i++) {
            Attr l = attrAt(i);
            l.reload();
        }
    }

    public void reloadAll() {
        for (int i=0;i<instances.size();i++) {
            ((Jattrstorage) instances.elementAt(i)).reload();
        }
    }

    public void reloadAll(String preset) {
        // Switches the global preset selection before every storage reloads.
        AttrStore.selectPreset(preset);
        reloadAll();
    }

    protected static void collectAttrsInAll(Hashtable changed, Vector collected) {
        for (int i=0;i<instances.size();i++) {
            ((Jattrstorage) instances.elementAt(i)).collectAttrs(changed, collected);
        }
    }

    protected void collectAttrs(Hashtable changed, Vector collected) {
        for (int i=0;i<attrCount();i++) {
            Attr p = attrAt(i);
            if (p.isAffectedBy(changed)) {
                collected.addElement(p);
            }
        }
    }

    /**
     * Posts an error if another storage shares this patcher. Otherwise it counts the
     * already-initialized storages in patchers with the same name, so the first gets 0 and the
     * next 1. This instance is not counted because it is not yet initialized.
     */
    private synchronized void initIndex() {
        if (initialized) return;
        int instanceNumber=0;
        for (int i=0;i<instances.size();i++) {
            Jattrstorage s = ((Jattrstorage) instances.elementAt(i));
            if (this != s && getParentPatcher().equals(s.getParentPatcher())) {
                error("Can't have two Jattrstorage in patcher "+getParentPatcher().getName());
            } else if (getParentPatcher().getName().equals(s.getParentPatcher().getName()) && s.initialized) {
                instanceNumber++;
            }
        }
        index=instanceNumber;
        initialized = true;
    }

    protected AttrStore getStore() {
        if (!initialized) initIndex();
        if (store==null) {
            // The default name is the patcher base name plus the index, for example "synth.maxpat"
            // with index 0 gives "synth:0:".
            String stName = storageName!=null?storageName:baseNameOf(getParentPatcher())+":"+index+":";
            store=new AttrStore(stName);
        }
        return store;
    }

    public void wai() {
        outlet(0,getStore().getName());
    }

    private int attrCount() {
        return attrs.size();
    }

    private Attr attrAt(int i) {
        return (Attr) attrs.elementAt(i);
    }


    public void write() {
        AttrStore.writeAll();
    }

    /**
     * Always removes the Attr from the orphan list first. If no storage is found it becomes an
     * orphan again; otherwise it is moved to the end of that storage's list and given the storage.
     */
    public static void addListener(Attr a) {
        Jattrstorage storage = findParentOf(a);
        orphans.remove(a); // remove if present in orphan
        if (storage==null) {
            orphans.addElement(a);
        } else {
            storage.attrs.remove(a); // small trick so that attr is not listed twice if added twice.
            storage.attrs.addElement(a);
            a.setStorage(storage);
        }
    }

    public void removeListener(Attr a) {
        attrs.remove(a);
    }

    protected static void removeOrphan(Attr a) {
        orphans.remove(a);
    }

    /**
     * Copies and clears the orphan list before re-registering each entry, so that entries re-added
     * as orphans during the loop are not lost.
     */
    public synchronized void adoptOrphans() {
        Vector o = new Vector();
        o.addAll(orphans);
        orphans.clear();
        for (int i=0;i<o.size();i++) {
            addListener((Attr)o.elementAt(i));
        }
    }

    /**
     * Looks in the cache first; on a miss, it scans all instances for one in the same patcher and
     * caches it. It posts an error and returns null when none exists.
     */
    public static synchronized Jattrstorage findParentOf(Attr a) {
        MaxPatcher parentPatcher = a.getParentPatcher();
        Jattrstorage storage = (Jattrstorage)storageByPatcher.get(parentPatcher);
        //check cache first
        if (storage == null) {
            for (int i=0;i<instances.size();i++) {
                Jattrstorage candidate = (Jattrstorage)instances.elementAt(i);
                MaxPatcher anotherPatcher = candidate.getParentPatcher();
                if (anotherPatcher.equals(parentPatcher)) {
                    storageByPatcher.put(parentPatcher,candidate);
                    return candidate;
                }
            }
        }
        if (storage!=null) return storage;
        error("NOT FOUND for "+a.describe());
        return null;
    }

    /**
     * Detaches every adopted Attr so that each stops using this store. The whole patcher cache is
     * cleared because entries may point to this instance.
     */
    protected synchronized void notifyDeleted() {
        for (int i=0;i<attrCount();i++) {
            Attr a = attrAt(i);
            a.setStorage(null);
        }
        attrs.clear();
        instances.remove(this);
        store=null;
        storageByPatcher.clear();
    }

    public void showAll() {
        for (int i=0;i<instances.size();i++) {
            ((Jattrstorage) instances.elementAt(i)).show();
        }
    }

    public void show() {
        post("ME="+getStore().getName());
        for (int i=0;i<attrCount();i++)
            attrAt(i).show();
    }

    /**
     * Clears all stores, then reloads every instance under the "default" preset.
     */
    public void reset() {
        AttrStore.clearAll();
        reloadAll("default");
    }

    protected void addAttr(AttrKey ak) {
        collectAndReload(getStore().putKey(ak));
    }

    protected void addAttrNamed(String name, AttrKey ak) {
        collectAndReload(getStore().putNamed(name, ak));
    }

    /**
     * The affected attributes are collected right away, but their reload runs later on the
     * MaxSystem low-priority queue.
     */
    private static void collectAndReload(Hashtable changed) {
        final Vector collected = new Vector(changed.size());
        collectAttrsInAll(changed, collected);
        MaxSystem.deferLow(new Executable() {
          public void execute() {
                for (int i=0;i<collected.size();i++) {
                    ((Attr)collected.elementAt(i)).reload();
                }
          }
        });        
    }

    /**
     * Per-base counter used only by changeName; it starts at 1, so "x" gives "x:1:", then "x:2:".
     */
    private static final class NameCounter {
        private static final Hashtable counters = new Hashtable();

        public static String uniqueName(String base) {
            Integer counter = (Integer)counters.get(base);
            if (counter==null) {
                counter = new Integer(0);
            }
            counter = new Integer(counter.intValue()+1);
            counters.put(base, counter);
            return base+":"+counter+":";
        }
    }
}
