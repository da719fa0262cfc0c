package jka.mem;

import com.cycling74.max.MaxObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The values of one storage, kept with those of every other storage in the selected preset,
 * each under the storage's name followed by the value's name.
 */
public class AttrStore {

    private static final Hashtable presets = new Hashtable();
    /**
     * Declared after presets, because static fields initialize in order and preset() needs the
     * table.
     */
    private static Hashtable values = preset("default");
    /** The file that write saves to; the values saved there are read back at start. */
    private static final File settingsFile = new File(Environment.getFolder(), "jka.itbn");

    static {
        // Placed after settingsFile so the file is known. Saved values go into the "default"
        // preset.
        if (settingsFile.exists()) readAll(settingsFile);
    }

    private String name;

    public AttrStore(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String keyOf(String n) {
        // Plain concatenation: store "a" with value "bc" and store "ab" with value "c" both give
        // "abc".
        return name+n;
    }

    public Object getValue(String n) {
        return values.get(keyOf(n));
    }

    /** @return true when the value changed */
    public boolean setValue(String n, Object v) {
        // A new name counts as changed. A null value throws, as Hashtable rejects it.
        return !v.equals(values.put(keyOf(n), v));
    }

    /** This store's own values, in every preset, go under the new name; a substore's stay. */
    public void rename(String newName) {
        for (Enumeration p = presets.elements(); p.hasMoreElements();) {
            Hashtable h = (Hashtable) p.nextElement();
            // Iterates a copy of the keys, since the table changes inside the loop.
            Vector keys = new Vector(h.keySet());
            for (int i=0;i<keys.size();i++) {
                String k = (String) keys.elementAt(i);
                // For name "mix", "mixgain" becomes newName+"gain", while "mix:subgain" stays,
                // since it has ':' after the prefix.
                if (k.startsWith(name) && k.indexOf(':', name.length()) < 0) h.put(newName+k.substring(name.length()), h.remove(k));
            }
        }
        // Changed last, because the loop matches on the old name.
        name = newName;
    }

    /** Puts the preset's values in this store; returns the keys whose value changed. */
    public Hashtable putKey(AttrKey ak) {
        Hashtable changed = new Hashtable();
        Hashtable h = ak.values();
        for (Enumeration e = h.keys(); e.hasMoreElements();) {
            String n = (String) e.nextElement();
            // Changed entries are keyed by the whole key, store name included.
            if (setValue(n, h.get(n))) changed.put(keyOf(n), h.get(n));
        }
        return changed;
    }

    /** Puts the preset's values in the store of that name. */
    public Hashtable putNamed(String storeName, AttrKey ak) {
        // The temporary store writes into the same selected preset.
        return new AttrStore(storeName).putKey(ak);
    }

    private static Hashtable preset(String p) {
        Hashtable h = (Hashtable) presets.get(p);
        if (h == null) {
            h = new Hashtable();
            presets.put(p, h);
        }
        return h;
    }

    public static void selectPreset(String p) {
        // Other presets keep their values; later reads and writes use this one.
        values = preset(p);
    }

    public static void clearAll() {
        for (Enumeration p = presets.elements(); p.hasMoreElements();) {
            ((Hashtable) p.nextElement()).clear();
        }
    }

    public static void writeAll() {
        writeAll(settingsFile);
    }

    public static void writeAll(File f) {
        try {
            // Made absolute so a bare file name has a parent folder.
            f.getAbsoluteFile().getParentFile().mkdirs();
            // Only the selected preset is written.
            Files.write(f.toPath(), AttrKey.textOf(values).getBytes("UTF-8"));
        } catch (IOException e) {
            // Errors go to the Max console and are not thrown.
            MaxObject.error("Can't write "+f+": "+e.getMessage());
        }
    }

    /** The file's values go in the selected preset, each under its whole key. */
    public static void readAll(File f) {
        try {
            // Merges: keys absent from the file keep their values.
            values.putAll(AttrKey.parse(new String(Files.readAllBytes(f.toPath()), "UTF-8")));
        } catch (IOException e) {
            MaxObject.error("Can't read "+f+": "+e.getMessage());
        }
    }
}
